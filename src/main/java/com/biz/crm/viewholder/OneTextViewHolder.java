/*
 * Builds a single-row item view inside a given container and wraps it with chained setters for the
 * main label, its text color and the row background. Each static factory inflates a layout with
 * attachToRoot false and then appends it with addView, so the container's layout params apply and
 * the row goes after the existing children. Both label fields are looked up once in the
 * constructor. textView2 is null in layouts that lack it, which is why the title factory checks it
 * before use.
 */
package com.biz.crm.viewholder;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.sfa.xpp.R;
import com.biz.viewholder.CommonViewHolder;

/**
 * 只有一个文本的ViewHolder
 */
public class OneTextViewHolder extends CommonViewHolder {

    /**
     * Main label, looked up as textView1; every setter and factory writes to it.
     */
    TextView mTextView;
    /**
     * Secondary view textView2: an icon slot in the view2 layout and a link in the title layout.
     */
    TextView mTextView2;

    public OneTextViewHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.textView1);
        mTextView2 = (TextView) itemView.findViewById(R.id.textView2);
    }

    public OneTextViewHolder setText(String text) {
        mTextView.setText(text);
        return this;
    }

    public OneTextViewHolder setBackgroundColor(int color) {
        // Colors the whole row, not the label, and passes the value through the inherited
        // getColors first.
        itemView.setBackgroundColor(getColors(color));
        return this;
    }

    public OneTextViewHolder setTextColorRes(int colorRes) {
        // Takes a color resource id, not a color value, and resolves it against the row's context.
        mTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public static OneTextViewHolder createView(ViewGroup container) {
        View v = LayoutInflater.from(container.getContext()).inflate(com.biz.crm.R.layout.item_one_text_view_layout, container, false);
        container.addView(v);
        return new OneTextViewHolder(v);
    }

    public static OneTextViewHolder createViewLB14(ViewGroup container) {
        View v = LayoutInflater.from(container.getContext()).inflate(com.biz.crm.R.layout.item_one_text_view_b14_layoutl, container, false);
        container.addView(v);
        return new OneTextViewHolder(v);
    }

    public static OneTextViewHolder createView(ViewGroup container, String text, int textColorRes) {
        View v = LayoutInflater.from(container.getContext()).inflate(com.biz.crm.R.layout.item_one_text_view_layout, container, false);
        container.addView(v);
        OneTextViewHolder viewHolder = new OneTextViewHolder(v);
        viewHolder.setText(text);
        // Left gravity is forced here and overrides whatever alignment the layout gives textView1.
        viewHolder.mTextView.setGravity(Gravity.LEFT);
        viewHolder.setTextColorRes(textColorRes);
        return viewHolder;
    }

    public static OneTextViewHolder createView(ViewGroup container, String text, int textColorRes, boolean displayIconFalg) {
        View v = LayoutInflater.from(container.getContext()).inflate(com.biz.crm.R.layout.item_one_text_view2_layout, container, false);
        container.addView(v);
        OneTextViewHolder viewHolder = new OneTextViewHolder(v);
        viewHolder.setText(text);
        viewHolder.mTextView.setGravity(Gravity.LEFT);
        // INVISIBLE rather than GONE keeps the icon's space, so the label stays in the same place
        // whether or not the flag is set.
        viewHolder.mTextView2.setVisibility(displayIconFalg ? View.VISIBLE : View.INVISIBLE);
        viewHolder.setTextColorRes(textColorRes);
        return viewHolder;
    }

    public static OneTextViewHolder creteTitleView(ViewGroup container, String text1,String text2,  View.OnClickListener listener) {
        View v = LayoutInflater.from(container.getContext()).inflate(com.biz.crm.R.layout.item_title_with_link,container,false);
        container.addView(v);
        OneTextViewHolder viewHolder = new OneTextViewHolder(v);
        viewHolder.setText(text1);
        if (viewHolder.mTextView2 !=null){
            viewHolder.mTextView2.setText(text2);
            // setFlags replaces all paint flags with the underline flag alone, so any other paint
            // flags on this view are dropped.
            viewHolder.mTextView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.mTextView2.setTextColor(Color.parseColor("#2196F3"));
            // Only the link text gets the listener; taps elsewhere on the row are not handled
            // here.
            viewHolder.mTextView2.setOnClickListener(listener);
        }
        return viewHolder;
    }
}
