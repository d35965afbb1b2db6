/*
 * Stand-in for DateTimePicker (com.fastaccess.datetimepicker), a small stand-in written from the
 * app's calls.
 * Options for DatePickerFragmentDialog.
 */
package com.fastaccess.datetimepicker;

public class DateTimeBuilder {
    int themeResId;

    public static DateTimeBuilder newInstance() {
        return new DateTimeBuilder();
    }

    /** A dialog theme: a style resource or one of the AlertDialog THEME_ constants. */
    public DateTimeBuilder withTheme(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }
}
