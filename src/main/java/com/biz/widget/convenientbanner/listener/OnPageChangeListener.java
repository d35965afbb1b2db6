/*
 * Callbacks for a RecyclerView's scroll-state changes and scroll deltas, plus the position of a
 * selected page.
 */
package com.biz.widget.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
    void onScrolled(RecyclerView recyclerView, int dx, int dy);
    void onPageSelected(int position);
}
