/*
 * Inflates a pair of start and end date fields into a parent and exposes their text through
 * chained setters and getters. createView uses the two date strings only as hints, so the fields
 * hold no text until setStartTime or setEndTime is called; clicks on each field go to the caller's
 * own listener.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.viewholder.CommonViewHolder;

public class DateTwoViewHolder extends CommonViewHolder {
    public TextView mStartDateView;
    public TextView mEndDateView;

    public DateTwoViewHolder(View itemView) {
        super(itemView);
        mStartDateView = (TextView) itemView.findViewById(R.id.editStartDate);
        mEndDateView = (TextView) itemView.findViewById(R.id.editEndDate);
    }

    /**
     * Hints show only while the text is empty; the getters return the text, not the hint, so they
     * return "" until a setter runs.
     */
    public static DateTwoViewHolder createView(ViewGroup parent,
                                               String startDate,
                                               String endDate,
                                               View.OnClickListener startDateClick,
                                               View.OnClickListener endDateClick) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_two_layout, parent, false);
        parent.addView(view);
        DateTwoViewHolder viewHolder = new DateTwoViewHolder(view);
        viewHolder.mStartDateView.setHint(startDate);
        viewHolder.mEndDateView.setHint(endDate);
        viewHolder.mStartDateView.setOnClickListener(startDateClick);
        viewHolder.mEndDateView.setOnClickListener(endDateClick);
        return viewHolder;
    }

    /**
     * The null check covers a layout without the id, where findViewById leaves the field null.
     */
    public DateTwoViewHolder setStartTime(String startTime) {
        if (null != mStartDateView) mStartDateView.setText(startTime);
        return this;
    }

    public DateTwoViewHolder setEndTime(String endTime) {
        if (null != mEndDateView) mEndDateView.setText(endTime);
        return this;
    }

    /**
     * Returns "" rather than null when the field is absent, so callers can compare the result
     * without a null check.
     */
    public String getStartTime() {
        if (null != mStartDateView) return mStartDateView.getText().toString();
        return "";
    }

    public String getEndTime() {
        if (null != mEndDateView) return mEndDateView.getText().toString();
        return "";
    }
}
