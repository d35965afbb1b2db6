/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), a small version written
 * from the app's calls: what the layout needs from a header or footer view.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    @NonNull
    View getView();

    /** colors[0] is the background, colors[1] (if given) the text colour. */
    void setPrimaryColors(@ColorInt int... colors);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                        @NonNull RefreshState newState);

    /** Shows the outcome; returns how many milliseconds to keep it shown before hiding. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
