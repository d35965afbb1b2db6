/*
 * Binds a two-text row, with a label in textView1 and a value in textView2, inflated from one of
 * two layouts and appended to the parent. The first factory also applies text colors from color
 * resource ids, while the second keeps the layout's colors. Setters return the holder for
 * chaining, and setClickListener attaches a listener that only the second text receives.
 */
package com.biz.crm.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.sfa.xpp.R;
import com.biz.viewholder.CommonViewHolder;

public class TwoTextViewHolder extends CommonViewHolder {

    TextView mTextView;
    TextView mTextView2;

    public TwoTextViewHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.textView1);
        mTextView2 = (TextView) itemView.findViewById(R.id.textView2);
    }

    public TwoTextViewHolder setText(String title1, String title2) {
        mTextView.setText(title1);
        mTextView2.setText(title2);
        return this;
    }

    @Override
    public TwoTextViewHolder setBackgroundColor(int res1, int res2) {
        // Resource ids pass through the base class's getColors before being applied as background
        // colors.
        mTextView.setBackgroundColor(getColors(res1));
        mTextView2.setBackgroundColor(getColors(res2));
        return this;
    }

    /**
     * 设置文本颜色
     *
     * @param res1
     * @param res2
     * @return
     */
    public TwoTextViewHolder setTextColorRes(int res1, int res2) {
        // Resolves each color resource against the row's context with ContextCompat, so res1 and
        // res2 must be color resource ids, not color ints.
        mTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), res1));
        mTextView2.setTextColor(ContextCompat.getColor(itemView.getContext(), res2));
        return this;
    }

    /**
     * 设置监听
     *
     * @param listener
     * @return
     */
    public TwoTextViewHolder setClickListener(View.OnClickListener listener) {
        // Only the value text is clickable; the label gets no listener.
        mTextView2.setOnClickListener(listener);
        return this;
    }

    public TextView getTextView1() {
        return mTextView;
    }

    public TextView getTextView2() {
        return mTextView2;
    }

    public static TwoTextViewHolder createView(ViewGroup parent, String title1, String title2, int res1, int res2) {
        // view2 layout: sets both texts, then resolves and applies both text colors.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.biz.crm.R.layout.item_two_text_view2_layout, parent, false);
        parent.addView(itemView);
        TwoTextViewHolder holder = new TwoTextViewHolder(itemView);

        holder.setText(title1, title2);
        holder.setTextColorRes(res1, res2);
        return holder;
    }


    public static TwoTextViewHolder createView(ViewGroup parent, String title1, String title2) {
        // view3 layout: sets the texts only, leaving colors as laid out.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.biz.crm.R.layout.item_two_text_view3_layout, parent, false);
        parent.addView(itemView);
        TwoTextViewHolder holder = new TwoTextViewHolder(itemView);

        holder.setText(title1, title2);
        return holder;
    }
}
