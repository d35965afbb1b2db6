/*
 * Wraps a numbered visit-step row: one text shows the step number and another the title. A second
 * linear layout is exposed so callers can place the step's content inside it. createView inflates,
 * appends and binds the row, and the setters chain.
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
import com.biz.viewholder.CommonViewHolder;

public class VisitStepViewHolder extends CommonViewHolder {

    RadioButton mLine1;

    TextView mTextView1;

    RadioButton mLine2;

    LinearLayout mLinearLayout1;

    TextView mTextView2;

    LinearLayout mLinearLayout2;

    public VisitStepViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Exposed for callers to fill; the holder itself never adds or removes children here.
     */
    public LinearLayout getLinearLayout2() {
        return mLinearLayout2;
    }

    public static VisitStepViewHolder createView(ViewGroup view) {
        View itemView = LayoutInflater.from(view.getContext()).inflate(
                R.layout.item_visit_step_layout, view, false);
        view.addView(itemView);
        VisitStepViewHolder visitStepViewHolder = new VisitStepViewHolder(itemView);
        return visitStepViewHolder;
    }


    /**
     * Writes the title into mTextView2, while setNum writes into mTextView1.
     */
    public VisitStepViewHolder setTitle(String title) {
        mTextView2.setText(title);

        return this;
    }

    public VisitStepViewHolder setNum(String num) {
        mTextView1.setText(num);

        return this;
    }


}
