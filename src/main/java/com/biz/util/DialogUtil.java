/*
 * Builds the app's common dialogs on BizAlertDialog: two-button confirmations (the first listener
 * and label go to the left/negative button, the second to the right/positive one), a one-button
 * notice, a tip dialog with two actions, pick-one lists of Selectable items or strings, a dialog
 * around a custom view, and the evaluate and input dialogs.
 */
package com.biz.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.entity.Selectable;
import com.biz.view.dialog.EvaluateDialog;
import com.biz.view.dialog.InputDialog;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action2;

public class DialogUtil {

    public static AlertDialog createDialogView(Context context, String title, String msg,
                                               DialogInterface.OnClickListener negativeListener, int negativeText,
                                               DialogInterface.OnClickListener positiveListener, int positiveText) {
        return createDialogView(context, title, msg, negativeListener, context.getString(negativeText),
                positiveListener, context.getString(positiveText));
    }

    public static AlertDialog createDialogView(Context context, int title, int msg,
                                               DialogInterface.OnClickListener negativeListener, int negativeText,
                                               DialogInterface.OnClickListener positiveListener, int positiveText) {
        return createDialogView(context, context.getString(title), context.getString(msg), negativeListener,
                negativeText, positiveListener, positiveText);
    }

    public static AlertDialog createDialogView(Context context, String msg,
                                               DialogInterface.OnClickListener negativeListener, int negativeText,
                                               DialogInterface.OnClickListener positiveListener, int positiveText) {
        return createDialogView(context, null, msg, negativeListener, negativeText, positiveListener, positiveText);
    }

    public static AlertDialog createDialogView(Context context, String msg,
                                               DialogInterface.OnClickListener negativeListener, String negativeText,
                                               DialogInterface.OnClickListener positiveListener, String positiveText) {
        return createDialogView(context, null, msg, negativeListener, negativeText, positiveListener, positiveText);
    }

    /**
     * A confirmation with a plain cancel button; cancelable decides whether back or an outside
     * touch may close it.
     */
    public static AlertDialog createDialogView(Context context, String msg, boolean cancelable,
                                               DialogInterface.OnClickListener positiveListener) {
        BizAlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(cancelable)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, positiveListener);
        return builder.show();
    }

    private static AlertDialog createDialogView(Context context, String title, String msg,
                                                DialogInterface.OnClickListener negativeListener, String negativeText,
                                                DialogInterface.OnClickListener positiveListener, String positiveText) {
        BizAlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener);
        return builder.show();
    }

    /**
     * One button only and not cancelable, so the action always runs once the notice is closed.
     */
    public static AlertDialog createSingleDialogView(Context context, String msg, String buttonText, Action0 action) {
        BizAlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    if (action != null) action.call();
                });
        return builder.show();
    }

    /**
     * leftText/leftAction form the left (negative) button and rightText/rightAction the right
     * (positive) one. An empty title shows no title bar.
     */
    public static AlertDialog createTipDialog(Context context, String title, String msg,
                                              String leftText, String rightText,
                                              Action0 leftAction, Action0 rightAction) {
        BizAlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg)
                .setNegativeButton(leftText, (dialog, which) -> {
                    if (leftAction != null) leftAction.call();
                })
                .setPositiveButton(rightText, (dialog, which) -> {
                    if (rightAction != null) rightAction.call();
                });
        return builder.show();
    }

    /**
     * Not shown: the caller keeps the dialog and calls show() itself.
     */
    public static AlertDialog createDialog(Context context, View view) {
        return new BizAlertDialog.Builder(context).setView(view).create();
    }

    public static AlertDialog createListDialog(Context context, String title, List<? extends Selectable> list,
                                               Action2<Selectable, Integer> action) {
        return createListDialog(context, title, null, list, action);
    }

    /**
     * subtitle is shown in grey under the title, e.g. to name the next step of a chained pick.
     * The picked item and its index go to action.
     */
    public static AlertDialog createListDialog(Context context, String title, String subtitle,
                                               List<? extends Selectable> list, Action2<Selectable, Integer> action) {
        String[] items = new String[list == null ? 0 : list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.get(i).getItem();
        }
        BizAlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        if (TextUtils.isEmpty(subtitle)) {
            if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        } else {
            builder.setCustomTitle(createTitleView(context, title, subtitle));
        }
        builder.setItems(items, (dialog, which) -> {
            if (action != null) action.call(list.get(which), which);
        });
        return builder.show();
    }

    public static AlertDialog createStringListDialog(Context context, String title, List<String> list,
                                                     Action2<String, Integer> action) {
        String[] items = list == null ? new String[0] : list.toArray(new String[0]);
        BizAlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items, (dialog, which) -> {
            if (action != null) action.call(items[which], which);
        });
        return builder.show();
    }

    public static void showDialog(Context context, EvaluateDialog.OnClickListener listener) {
        new EvaluateDialog(context, listener).show();
    }

    /**
     * content pre-fills the field with the cursor at its end.
     */
    public static void showInputDialog(Context context, String title, String content,
                                       InputDialog.OnInputClickListener listener) {
        InputDialog dialog = new InputDialog(context, listener);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.show();
    }

    private static View createTitleView(Context context, String title, String subtitle) {
        float density = context.getResources().getDisplayMetrics().density;
        int h = (int) (24 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(h, (int) (18 * density), h, (int) (6 * density));
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setText(title);
        TextView subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subtitleView.setTextColor(Color.parseColor("#999999"));
        subtitleView.setText(subtitle);
        layout.addView(titleView);
        layout.addView(subtitleView);
        return layout;
    }
}
