/*
 * Screen that hosts a single fragment under a toolbar. IntentBuilder.startParentActivity puts the
 * fragment's class name in KEY_FRAGMENT; the fragment is created with the intent's extras as its
 * arguments and placed in R.id.frame_holder. Results of activities started through this activity
 * (for example startParentActivity with a request code) are passed on to that fragment.
 */
package com.biz.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.biz.http.R;
import com.biz.util.IntentBuilder;

public class FragmentParentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_parent);
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(IntentBuilder.KEY_FRAGMENT);
            if (name == null) {
                finish();
                return;
            }
            Fragment fragment = Fragment.instantiate(this, name, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_holder, fragment, name)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes with high bits set were started by a fragment itself and have already
        // been delivered to it by the super call.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_holder);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
