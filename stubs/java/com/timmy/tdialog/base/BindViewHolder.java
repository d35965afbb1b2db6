/*
 * Stand-in for TDialog (com.timmy.tdialog), a small stand-in written from the app's calls.
 * Gives the listeners access to the views of the dialog layout.
 */
package com.timmy.tdialog.base;

import android.view.View;
import android.widget.TextView;

public class BindViewHolder {
    private final View mItemView;

    public BindViewHolder(View itemView) {
        mItemView = itemView;
    }

    public BindViewHolder setText(int viewId, CharSequence text) {
        TextView view = mItemView.findViewById(viewId);
        view.setText(text);
        return this;
    }
}
