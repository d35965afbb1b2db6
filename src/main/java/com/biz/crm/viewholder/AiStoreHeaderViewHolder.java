/*
 * Builds a store header from one of two layouts and wraps it in a holder. Chainable setters change
 * its two texts, margins and the visibility of the store block, and subscribe to clicks.
 * createView and createView2 attach the row to a parent at once, while createViewWhithoutParent
 * returns a detached row for the caller to place. Binding needs all five views, so both layouts
 * must contain the clStore id as well as the image and text ids.
 */
package com.biz.crm.viewholder;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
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

/**
 * 门店头部
 */
public class AiStoreHeaderViewHolder extends CommonViewHolder {
    ImageView mImageView1;
    ImageView mImageView2;
    TextView mTextView1;
    TextView mTextView2;
    ConstraintLayout clStore;

    public AiStoreHeaderViewHolder setText(String text1, String text2) {
        mTextView1.setText(text1);
        mTextView2.setText(text2);
        return this;
    }

    /**
     * Changes only the first text and leaves the second as it was; setText2 does the same for the
     * second.
     */
    public AiStoreHeaderViewHolder setText1( String text1) {
        mTextView1.setText(text1);
        return this;
    }

    public AiStoreHeaderViewHolder setText2( String text2) {
        mTextView2.setText(text2);
        return this;
    }

    public static AiStoreHeaderViewHolder createView(ViewGroup viewGroup) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ai_store_header_layout, viewGroup, false);
        viewGroup.addView(view);
        return new AiStoreHeaderViewHolder(view);
    }

    /**
     * Same as createView but inflates item_ai_store_header_layout2, so that layout must hold the
     * same five ids or binding throws.
     */
    public static AiStoreHeaderViewHolder createView2(ViewGroup viewGroup) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ai_store_header_layout2, viewGroup, false);
        viewGroup.addView(view);
        return new AiStoreHeaderViewHolder(view);
    }

    public static AiStoreHeaderViewHolder createViewWhithoutParent(Context context) {
        // With a null root the inflated root gets no layout params from a parent, and nothing is
        // attached; the caller must add the view itself.
        final View view = View.inflate(context, R.layout.item_ai_store_header_layout,null);
        return new AiStoreHeaderViewHolder(view);
    }

    public AiStoreHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * 设置 margin
     */
    @Override
    public AiStoreHeaderViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    public AiStoreHeaderViewHolder setStoreLayoutVisiable(Boolean visiable) {
        // true shows the store block; false uses GONE, so it also stops taking space in the
        // layout.
        clStore.setVisibility(visiable?View.VISIBLE:View.GONE);
        return this;
    }

    /**
     * 设置 item 点击回调
     */
    public AiStoreHeaderViewHolder addClickedAction(Action1 action1) {
        RxUtil.click(itemView).subscribe(action1);
        return this;
    }
}
