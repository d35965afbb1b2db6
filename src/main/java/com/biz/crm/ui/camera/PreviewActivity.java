/*
 * Full-screen confirmation screen for an image passed as the intent's data URI. Retake closes
 * without setting a result, while confirm returns RESULT_OK with an empty intent, so the caller
 * must already know where the image is.
 */
package com.biz.crm.ui.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.crm.utils.LogFileUtil;

public class PreviewActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogFileUtil.Companion.e("PreviewActivity onCreate");
        // The no-title feature and fullscreen flag are applied before setContentView, since window
        // features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);

        Uri uri = getIntent().getData();

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // Without a data URI the image view keeps whatever the layout gives it.
        if(uri != null) {
            imageView.setImageURI(uri);
        }

        TextView btn_reset = (TextView) findViewById(R.id.tv_reset);
        btn_reset.setOnClickListener(view -> {
            finish();
        });

        TextView btn_check = (TextView) findViewById(R.id.tv_ok);
        btn_check.setOnClickListener(view -> {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);

            finish();
        });

    }
}
