/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), a small version written
 * from the app's calls: called when a refresh starts, by a pull or by autoRefresh.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
