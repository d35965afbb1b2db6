/*
 * Drives a refreshable list inside an inflated layout: the SmartRefreshLayout with id
 * refreshLayout, the RecyclerView with id list (given a vertical LinearLayoutManager unless the
 * layout set one) and an optional TextView with id android:id/empty for the empty-list message.
 * Refresh and load-more both start disabled until the caller enables them.
 */
package com.biz.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.biz.http.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SuperRefreshManager {

    private final SmartRefreshLayout mRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final TextView mEmptyView;
    private boolean mEnableRefresh;
    private boolean mDefaultDecorationAdded;

    public SuperRefreshManager(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.list);
        mEmptyView = view.findViewById(android.R.id.empty);
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        setEnableRefresh(false);
        setEnableLoadMore(false);
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    /**
     * Adds the theme's list divider between rows; later calls add nothing more.
     */
    public void addDefaultItemDecoration() {
        if (mDefaultDecorationAdded) {
            return;
        }
        mDefaultDecorationAdded = true;
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Leaves a blank gap of the given height in px below each row, in place of the theme divider.
     */
    public void addDefaultItemDecoration(final float height) {
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, (int) height);
            }
        });
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        mRefreshLayout.setEnableRefresh(enable);
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    /**
     * Same as isEnableRefresh; Kotlin callers read it as the property enableRefresh.
     */
    public boolean getEnableRefresh() {
        return mEnableRefresh;
    }

    public void setEnableLoadMore(boolean enable) {
        mRefreshLayout.setEnableLoadMore(enable);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshLayout.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mRefreshLayout.setOnLoadMoreListener(listener);
    }

    /**
     * Shows the refresh header and calls the refresh listener, as a pull would.
     */
    public void autoRefresh() {
        mRefreshLayout.autoRefresh();
    }

    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
    }

    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    public void finishRefreshFails() {
        mRefreshLayout.finishRefresh(false);
    }

    public void finishLoadMoreFails() {
        mRefreshLayout.finishLoadMore(false);
    }

    /**
     * Sets the empty-list message and shows it only while the list's adapter has no rows; call it
     * after the data has been set. Does nothing when the layout has no empty view.
     */
    public void setEmptyString(String text) {
        if (mEmptyView == null) {
            return;
        }
        mEmptyView.setText(text);
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
