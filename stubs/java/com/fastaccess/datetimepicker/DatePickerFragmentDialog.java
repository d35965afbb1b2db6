/*
 * Stand-in for DateTimePicker (com.fastaccess.datetimepicker), a small stand-in written from the
 * app's calls.
 * A date picker dialog fragment. The picked date goes to the parent fragment when it implements
 * DatePickerCallback, otherwise to the activity when it does.
 */
package com.fastaccess.datetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import java.util.Calendar;

public class DatePickerFragmentDialog extends DialogFragment {
    private static final String KEY_THEME = "theme";

    public static DatePickerFragmentDialog newInstance(DateTimeBuilder builder) {
        DatePickerFragmentDialog dialog = new DatePickerFragmentDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, builder.themeResId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(requireContext(), getArguments().getInt(KEY_THEME), (view, year, month, day) -> {
            calendar.set(year, month, day);
            DatePickerCallback callback = getParentFragment() instanceof DatePickerCallback
                    ? (DatePickerCallback) getParentFragment()
                    : getActivity() instanceof DatePickerCallback ? (DatePickerCallback) getActivity() : null;
            if (callback != null) {
                callback.onDateSet(calendar.getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
