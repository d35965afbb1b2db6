/*
 * Stand-in for DateTimePicker (com.fastaccess.datetimepicker), a small stand-in written from the
 * app's calls.
 */
package com.fastaccess.datetimepicker.callback;

public interface DatePickerCallback {
    /** The picked day at the current time of day, in epoch milliseconds. */
    void onDateSet(long date);
}
