/*
 * Base fragment for a paged list screen: it inflates a list layout, wraps it in a
 * SuperRefreshManager, and turns pull-to-refresh and load-more gestures into initData calls, with
 * currentPage set to 1 or incremented first. Subclasses fetch data in initData and pass the
 * results back through handlePageData or handlePageDataAll. Those methods end both animations,
 * hide progress, mark the fragment loaded and fill mAdapter. error ends both animations as failed.
 */
package com.biz.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.http.BasePaging;
import com.biz.http.R;
import com.biz.widget.recyclerview.SuperRefreshManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 基于SmartRefreshLayout的RecycleView
 *
 */
public abstract class BaseLazyListFragment<BVM extends BaseViewModel> extends BaseLazyFragment<BVM> {

    /**
     * Page being requested: refresh resets it to 1 and load-more increments it. handlePageData
     * reads it to choose between replacing the adapter contents and appending to them.
     */
    protected int currentPage = 1;
    protected SuperRefreshManager mSuperRefreshManager;
    protected TextView mEmptyTextView;
    protected ImageView mEmptyImageIcon;
    /**
     * The subclass must assign this, typically in initView, before any handlePageData call,
     * because those methods use it without a null check.
     */
    public BaseQuickAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView so that subclasses can configure the manager there.
        mSuperRefreshManager = new SuperRefreshManager(view);
        mSuperRefreshManager.setEnableRefresh(true);
        mEmptyTextView = view.findViewById(R.id.empty);
        mEmptyImageIcon = view.findViewById(R.id.icon);
        // Runs after the manager and empty-state views are looked up, so subclasses can use them,
        // but before the listeners are attached.
        initView();

        mSuperRefreshManager.getRefreshLayout().setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before initData so the subclass requests the first page and handlePageData
                // replaces the list rather than appending to it.
                currentPage = 1;
                initData();
            }
        });
        mSuperRefreshManager.getRefreshLayout().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the fetch, so after pages 1 and 2 have loaded, the next
                // request is for page 3.
                currentPage++;
                initData();
            }
        });

        if (mEmptyTextView != null) {
            mEmptyTextView.setText("暂无数据");
        }
    }


    protected abstract void initView();

    /**
     * Does nothing by default; subclasses override it to request currentPage.
     */
    public void initData() {
    }

    /**
     * Finishes both animations whichever gesture started the load. A null response still stops
     * them but leaves the adapter and the load-more setting unchanged.
     */
    protected void handlePageData(BasePaging response) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
        if (response != null) {
            mSuperRefreshManager.setEnableLoadMore(response.hasNextPage);
        }
        if (currentPage == 1) {
            if (response != null) {
                mAdapter.setNewData(response.list);
            }
            if (mEmptyTextView != null) {
                mEmptyTextView.setText("暂无数据");
            }

        } else {
            if (response != null) {
                mAdapter.addData(response.list);
            }
        }
    }

    protected void handlePageData(List<?> list) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
        if (list != null) {
            mSuperRefreshManager.setEnableLoadMore(list.size() > 0);
        }
        if (currentPage == 1) {
            if (list != null) {
                mAdapter.setNewData(list);
            }
            if (mEmptyTextView != null) {
                mEmptyTextView.setText("暂无数据");
            }

        } else {
            if (list != null) {
                mAdapter.addData(list);
            }
        }
    }

    /**
     * Ignores currentPage and always replaces the adapter contents with the whole list.
     */
    protected void handlePageDataAll(List<?> list) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
        if (list != null) {
            mSuperRefreshManager.setEnableLoadMore(list == null || list.size() == 0);
        }
        if (list != null) {
            mAdapter.setNewData(list);
        }
        if (mEmptyTextView != null) {
            mEmptyTextView.setText("暂无数据");
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        dismissProgressView();
        // Passing false marks the refresh or load as failed; the adapter data is left as it was.
        mSuperRefreshManager.getRefreshLayout().finishLoadMore(false);
        mSuperRefreshManager.getRefreshLayout().finishRefresh(false);
    }
}
