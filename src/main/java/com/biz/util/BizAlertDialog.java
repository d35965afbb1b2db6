/*
 * Extends the support AlertDialog so that, once a dialog is shown, its positive button takes the
 * primary dark color and its negative and neutral buttons a fixed grey. The nested Builder colors
 * the dialogs it creates and shows in the same way, because those dialogs are plain AlertDialogs
 * rather than instances of this class.
 */
package com.biz.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.biz.http.R;

public class BizAlertDialog extends AlertDialog {

    protected BizAlertDialog(@NonNull Context context) {
        super(context);
    }

    protected BizAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BizAlertDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        // Coloring runs after super.show because the button views are read from the shown dialog.
        super.show();

        Button button = getButton(DialogInterface.BUTTON_POSITIVE);
        // Each null check covers a dialog built without that button, so only the buttons that were
        // set get recolored.
        if (button != null) {
            button.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
        }

        button = getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(Color.parseColor("#999999"));
        }

        button = getButton(DialogInterface.BUTTON_NEUTRAL);
        if (button != null) {
            button.setTextColor(Color.parseColor("#999999"));
        }

    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(@NonNull Context context) {
            super(context);
        }

        public Builder(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public AlertDialog show() {
            // create returns a plain AlertDialog, not a BizAlertDialog, so the overridden show
            // above never runs for it and the same coloring is repeated here.
            AlertDialog dialog = create();
            dialog.show();

            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                // The color resource is resolved through the builder's context, not the dialog's.
                button.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            }

            button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (button != null) {
                button.setTextColor(Color.parseColor("#999999"));
            }

            button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (button != null) {
                button.setTextColor(Color.parseColor("#999999"));
            }

            return dialog;
        }

    }

}
