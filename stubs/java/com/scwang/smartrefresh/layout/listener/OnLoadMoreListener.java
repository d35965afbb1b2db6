/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), a small version written
 * from the app's calls: called when loading more starts, by a pull up or by scrolling to the end.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
