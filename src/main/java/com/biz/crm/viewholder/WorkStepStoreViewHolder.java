/*
 * Wraps a store row in the visit steps, with two images and a text bound by ButterKnife.
 * createView inflates the row, appends it and wraps it. The setters chain, including a margin
 * override and row-wide click handling.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.biz.crm.R;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.biz.viewholder.CommonViewHolder;

import rx.functions.Action1;

public class WorkStepStoreViewHolder extends CommonViewHolder {

    ImageView mImageView1;

    ImageView mImageView2;

    TextView mTextView1;

    public WorkStepStoreViewHolder setText(String text) {
        mTextView1.setText(text);

        return this;
    }

    public static WorkStepStoreViewHolder createView(ViewGroup v) {
        View itemView = LayoutInflater.from(v.getContext()).inflate(R.layout.item_visit_step_store_layout, v, false);
        v.addView(itemView);
        return new WorkStepStoreViewHolder(itemView);
    }

    public WorkStepStoreViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Overridden to return this type, so chained calls keep WorkStepStoreViewHolder methods. The
     * dp values go to Utils.setMarginsWithDP on the row view.
     */
    @Override
    public WorkStepStoreViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);

        return this;
    }

    /**
     * Clicks anywhere on the row reach action. The returned subscription is discarded, so it
     * cannot be cancelled here.
     */
    public WorkStepStoreViewHolder addClickedAction(Action1 action) {
        RxUtil.click(itemView).subscribe(action);
        return this;
    }
}
