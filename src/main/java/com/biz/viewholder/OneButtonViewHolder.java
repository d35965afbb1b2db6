/*
 * Builds a one-button row, inflated from a fixed layout and appended to a parent, and routes
 * button clicks to a caller's action. The factories differ only in the label's type and the layout
 * used. Each one inflates without attaching, adds the view to the parent, wraps it, sets the label
 * and subscribes to the click stream, passing the button itself to the action. The instance
 * setters restyle the button and return the holder for chaining.
 */
package com.biz.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.http.R;
import com.biz.util.RxUtil;

import rx.functions.Action1;

public class OneButtonViewHolder extends CommonViewHolder {

    public OneButtonViewHolder(View itemView) {
        super(itemView);
        // mBtn1 is bound here, and every other member reads it, so the inflated layout must
        // contain a btn1 Button.
        mBtn1 = (Button) itemView.findViewById(R.id.btn1);

    }

    private Button mBtn1;

    public Button getBtn() {
        return mBtn1;
    }

    /**
     * Here res is the string resource id for the label, not a layout; the layout is always
     * item_one_btn_layout.
     */
    public static OneButtonViewHolder createView(ViewGroup parent, int res, Action1<View> action1) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_btn_layout, parent, false);
        parent.addView(view);
        OneButtonViewHolder vh = new OneButtonViewHolder(view);
        vh.getBtn().setText(res);
        RxUtil.click(vh.mBtn1).subscribe(v -> action1.call(vh.mBtn1));
        return vh;
    }

    public static OneButtonViewHolder createView(ViewGroup parent, String res, Action1<View> action1) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_btn_layout, parent, false);
        parent.addView(view);
        OneButtonViewHolder vh = new OneButtonViewHolder(view);
        vh.getBtn().setText(res);
        RxUtil.click(vh.mBtn1).subscribe(v -> action1.call(vh.mBtn1));
        return vh;
    }

    /**
     * This is the same as the String factory except that it inflates item_one_btn_layout2.
     */
    public static OneButtonViewHolder createView2(ViewGroup parent, String res, Action1<View> action1) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_btn_layout2, parent, false);
        parent.addView(view);
        OneButtonViewHolder vh = new OneButtonViewHolder(view);
        vh.getBtn().setText(res);
        RxUtil.click(vh.mBtn1).subscribe(v -> action1.call(vh.mBtn1));
        return vh;
    }

    /**
     * res is a resource id handed to setBackgroundResource, not a color value.
     */
    public OneButtonViewHolder setBackgroundColor(int res) {
        mBtn1.setBackgroundResource(res);
        return this;
    }

    public OneButtonViewHolder setTextColor(int color) {
        mBtn1.setTextColor(color);
        return this;
    }

    public OneButtonViewHolder setText(int res) {
        mBtn1.setText(res);
        return this;
    }

    public OneButtonViewHolder setText(String res) {
        mBtn1.setText(res);
        return this;
    }
}
