/*
 * Binds WorkStepStoreViewHolder's two images and its text, and clears them on unbind.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.crm.R;

public class WorkStepStoreViewHolder_ViewBinding implements Unbinder {
    private WorkStepStoreViewHolder target;

    public WorkStepStoreViewHolder_ViewBinding(WorkStepStoreViewHolder target, View source) {
        this.target = target;

        // Lookups throw if an id is missing or has another type. The text id comes from
        // com.biz.sfa.xpp.R, the image ids from com.biz.crm.R.
        target.mImageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'mImageView1'", ImageView.class);
        target.mImageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'mImageView2'", ImageView.class);
        target.mTextView1 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.textView1, "field 'mTextView1'", TextView.class);
    }

    @Override
    public void unbind() {
        WorkStepStoreViewHolder target = this.target;
        // Rejects a second unbind; the target reference is dropped before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView1 = null;
        target.mImageView2 = null;
        target.mTextView1 = null;
    }
}
