/*
 * Horizontal bar of tabs. Each child view declared in the layout is one tab, identified by its
 * view id; the selected tab is marked with setSelected(true), so selector drawables and colours in
 * the children show the state. Tapping a tab or calling selectTabAtPosition selects it, and the
 * listener hears the new tab's id whenever the selection changes. The first tab starts selected.
 */
package com.biz.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private OnTabSelectListener mOnTabSelectListener;
    private int mCurrentPosition = -1;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> selectTabAtPosition(position, true));
        }
        if (getChildCount() > 0) {
            mCurrentPosition = 0;
            markSelected(0);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    /**
     * Out-of-range positions are ignored. With animate the newly selected tab fades in.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        if (position < 0 || position >= getChildCount() || position == mCurrentPosition) {
            return;
        }
        mCurrentPosition = position;
        markSelected(position);
        View tab = getChildAt(position);
        if (animate) {
            tab.setAlpha(0.5f);
            tab.animate().alpha(1f).setDuration(150).start();
        }
        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelected(tab.getId());
        }
    }

    private void markSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
