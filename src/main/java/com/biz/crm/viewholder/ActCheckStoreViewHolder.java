/*
 * Inflates a visit-store row into the given parent, attaches it there at once, and wraps it in a
 * holder whose chainable setters fill two text views, set margins and subscribe to clicks. The
 * view fields are filled during construction by ButterKnife.bind, so every setter depends on that
 * binding having run first.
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

public class ActCheckStoreViewHolder extends CommonViewHolder {
    ImageView mImageView1;
    ImageView mImageView2;
    TextView mTextView1;
    TextView mTextView2;

    public ActCheckStoreViewHolder setText(String text1, String text2) {
        mTextView1.setText(text1);
        mTextView2.setText(text2);
        return this;
    }

    public static ActCheckStoreViewHolder createView(ViewGroup viewGroup) {
        // attachToRoot is false so the parent only supplies layout params here; the next line
        // attaches the row explicitly.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_act_visit_store_layout, viewGroup, false);
        viewGroup.addView(view);
        return new ActCheckStoreViewHolder(view);
    }

    public ActCheckStoreViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * 设置 margin
     */
    @Override
    public ActCheckStoreViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        // Margins go onto itemView, the row's root, not onto any inner view.
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * 设置 item 点击回调
     */
    public ActCheckStoreViewHolder addClickedAction(Action1 action1) {
        // The action subscribes to clicks on the whole row, not on a single child view.
        RxUtil.click(itemView).subscribe(action1);
        return this;
    }
}
