/*
 * Wraps one row of a visit timeline with two RadioButton connector lines, three texts and a linear
 * layout, all bound by ButterKnife. createView inflates the row, appends it to the parent and
 * wraps it. The chained setters fill the texts, pick which connector shows and attach click
 * handling. After any setTop call exactly one of the two lines is visible.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.biz.crm.R;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;

import rx.functions.Action1;

public class VisitStepInOutViewHolder extends CommonViewHolder {

    RadioButton mLine1;

    TextView mTextView1;

    RadioButton mLine2;

    LinearLayout mLinearLayout1;

    TextView mTextView2;

    TextView mTextView3;


    public VisitStepInOutViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static VisitStepInOutViewHolder createView(ViewGroup view) {
        View itemView = LayoutInflater.from(view.getContext()).inflate(
                R.layout.item_visit_step_in_out_layout, view, false);
        view.addView(itemView);
        VisitStepInOutViewHolder visitStepViewHolder = new VisitStepInOutViewHolder(itemView);
        return visitStepViewHolder;
    }

    /**
     * top true shows only line2 and false shows only line1. INVISIBLE keeps the hidden line's
     * space, so the row height stays the same.
     */
    public VisitStepInOutViewHolder setTop(boolean top) {
        if (top) {
            mLine1.setVisibility(View.INVISIBLE);
            mLine2.setVisibility(View.VISIBLE);
        } else {
            mLine2.setVisibility(View.INVISIBLE);
            mLine1.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public VisitStepInOutViewHolder setTextView2(String text) {
        mTextView2.setText(text);
        return this;
    }


    public VisitStepInOutViewHolder setTextView1(String text) {
        mTextView1.setText(text);
        return this;
    }

    public VisitStepInOutViewHolder setTextView3(String text) {
        mTextView3.setText(text);
        return this;
    }

    /**
     * resId is a drawable resource set as the background of the third text.
     */
    public VisitStepInOutViewHolder setTextView3Bg(int resId) {
        mTextView3.setBackgroundResource(resId);
        return this;
    }

    /**
     * Subscribes action to clicks on the whole row, not on one text. The returned subscription is
     * discarded, so it cannot be cancelled here.
     */
    public VisitStepInOutViewHolder addClickedAction(Action1 action) {
        RxUtil.click(itemView).subscribe(action);
        return this;
    }


}
