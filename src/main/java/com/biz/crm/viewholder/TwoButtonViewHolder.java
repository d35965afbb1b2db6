/*
 * Creates a row of two buttons from item_two_btn_layout, appends it to the parent, and gives each
 * button its own title and click listener. The overridden setters then restyle both buttons in one
 * call and return the holder for chaining. Button ids come from com.biz.sfa.xpp while the layout
 * comes from com.biz.crm, so that layout must carry btn_1 and btn_2.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.sfa.xpp.R;
import com.biz.viewholder.CommonViewHolder;

public class TwoButtonViewHolder extends CommonViewHolder {
    private Button mBtn1;
    private Button mBtn2;

    public TwoButtonViewHolder(View itemView) {
        super(itemView);
        mBtn1 = (Button) itemView.findViewById(R.id.btn_1);
        mBtn2 = (Button) itemView.findViewById(R.id.btn_2);
    }


    /**
     * Titles are string resource ids, and each listener is bound to its own button.
     */
    public static TwoButtonViewHolder createView(ViewGroup parent, int title1, int title2, View.OnClickListener listener1, View.OnClickListener listener2) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.biz.crm.R.layout.item_two_btn_layout, parent, false);
        parent.addView(itemView);
        TwoButtonViewHolder holder = new TwoButtonViewHolder(itemView);

        holder.mBtn1.setText(title1);
        holder.mBtn2.setText(title2);
        holder.mBtn1.setOnClickListener(listener1);
        holder.mBtn2.setOnClickListener(listener2);
        return holder;
    }


    /**
     * The values go to setBackgroundResource, so they are drawable or color resource ids.
     */
    @Override
    public TwoButtonViewHolder setBackgroundColor(int res1, int res2) {
        mBtn1.setBackgroundResource(res1);
        mBtn2.setBackgroundResource(res2);
        return this;
    }

    /**
     * The values are passed straight to setTextColor, so they must be resolved color ints, not
     * resource ids.
     */
    @Override
    public TwoButtonViewHolder setTextColor(int res1, int res2) {
        mBtn1.setTextColor(res1);
        mBtn2.setTextColor(res2);
        return this;
    }

    @Override
    public TwoButtonViewHolder setText(int res1, int res2) {
        mBtn1.setText(res1);
        mBtn2.setText(res2);
        return this;
    }


    public TwoButtonViewHolder setText(String title1, String title2) {
        mBtn1.setText(title1);
        mBtn2.setText(title2);
        return this;
    }

    public Button getButton1(){
        return mBtn1;
    }

    public Button getButton2(){
        return mBtn2;
    }
}
