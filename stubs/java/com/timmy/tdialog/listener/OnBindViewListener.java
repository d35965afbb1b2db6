/*
 * Stand-in for TDialog (com.timmy.tdialog), a small stand-in written from the app's calls.
 */
package com.timmy.tdialog.listener;

import com.timmy.tdialog.base.BindViewHolder;

public interface OnBindViewListener {
    void bindView(BindViewHolder viewHolder);
}
