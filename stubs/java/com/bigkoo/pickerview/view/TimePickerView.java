/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), a small stand-in written from the
 * app's calls.
 * Lets the user pick a date and/or time with the platform DatePickerDialog, followed by a
 * TimePickerDialog when hours or minutes are picked, and hands the result to the listener. Fields
 * that are not picked keep their value from the initial date.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date;
    private final Calendar startDate;
    private final Calendar endDate;
    private final String title;
    private final String submitText;
    private final String cancelText;
    private final boolean outSideCancelable;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          Calendar startDate, Calendar endDate, String title, String submitText,
                          String cancelText, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.outSideCancelable = outSideCancelable;
    }

    public void show() {
        Calendar picked = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        if (startDate != null && picked.before(startDate)) {
            picked.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && picked.after(endDate)) {
            picked.setTimeInMillis(endDate.getTimeInMillis());
        }
        if (type[0] || type[1] || type[2]) {
            showDate(picked);
        } else {
            showTime(picked);
        }
    }

    private void showDate(Calendar picked) {
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            picked.set(year, month, day);
            if (type[3] || type[4]) {
                showTime(picked);
            } else {
                listener.onTimeSelect(picked.getTime(), view);
            }
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        style(dialog);
        dialog.show();
    }

    private void showTime(Calendar picked) {
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hour, minute) -> {
            picked.set(Calendar.HOUR_OF_DAY, hour);
            if (type[4]) {
                picked.set(Calendar.MINUTE, minute);
            }
            listener.onTimeSelect(picked.getTime(), view);
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
        style(dialog);
        dialog.show();
    }

    /** Both platform dialogs handle their own positive and negative button clicks. */
    private <D extends AlertDialog & DialogInterface.OnClickListener> void style(D dialog) {
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (submitText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, dialog);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dialog);
        }
        dialog.setCanceledOnTouchOutside(outSideCancelable);
    }
}
