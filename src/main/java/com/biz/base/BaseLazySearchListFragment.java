/*
 * Base for a lazily loaded search list, where a search box drives a paged pull-to-refresh list.
 * onViewCreated sets up the refresh manager and lets the subclass build its views in initView. It
 * then wires text changes, the Enter key, pull-to-refresh and load-more to search(), adjusting
 * currentPage first. Subclasses override search() to load data and pass the result to a
 * handlePageData overload, which ends the animations and then replaces the list on page 1 or
 * appends on later pages.
 */
package com.biz.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.http.BasePaging;
import com.biz.http.R;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.SuperRefreshManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseLazySearchListFragment<Q extends BaseViewModel> extends BaseLazyFragment<Q> {

    protected EditText mSearchEd;
    protected SuperRefreshManager mSuperRefreshManager;
    protected BaseQuickAdapter mAdapter;
    /**
     * Starts empty rather than null, so search() can read it before the user types anything.
     */
    protected String searchKey = "";
    /**
     * One-based page index: at 1 handlePageData replaces the list, and at any higher value it
     * appends.
     */
    protected int currentPage = 1;
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_search_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(view);
        mSuperRefreshManager.setEnableRefresh(true);
        Utils.setMargins(mSuperRefreshManager.getRecyclerView(), 0, 1, 0, 0);
        mSearchEd = findViewById(R.id.edit_search);
        // Enter on key release triggers search() with the current searchKey from page 1. Returning
        // false lets the EditText still handle the key itself.
        mSearchEd.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                currentPage = 1;
                search();
            }
            return false;
        });
        // Runs before the text watcher and paging listeners are attached, so the subclass can
        // create mAdapter before anything calls search().
        initView();
        RxUtil.textChanges(mSearchEd)
                .throttleLast(450, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    searchKey = s;
                    currentPage = 1;
                    search();
                });
        mSuperRefreshManager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                search();
            }
        });
        mSuperRefreshManager.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the call so search() requests the next page and the result is
                // appended.
                currentPage++;
                search();
            }
        });
    }

    protected abstract void initView();

    protected void search() {

    }

    /**
     * A null response still stops the animations and the progress view, but leaves the load-more
     * state and the list untouched.
     */
    protected void handlePageData(BasePaging pageData) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
        if (pageData == null) {
            return;
        }
        mSuperRefreshManager.setEnableLoadMore(pageData.hasNextPage);
        if (currentPage == 1) {
            mAdapter.setNewData(pageData.list);
            mSuperRefreshManager.setEmptyString("暂无数据");
        } else {
            mAdapter.addData(pageData.list);
        }
    }

    protected void handlePageData(List<?> data) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
        mSuperRefreshManager.setEnableLoadMore(data == null || data.size() == 0);
        if (currentPage == 1) {
            mAdapter.setNewData(data);
            mSuperRefreshManager.setEmptyString("暂无数据");
        } else {
            mAdapter.addData(data);
        }
    }

    /**
     * Marks refresh and load-more as failed; the null check covers errors reported before
     * onViewCreated ran.
     */
    @Override
    public void error(String msg) {
        super.error(msg);
        if (currentPage > 1) {
            currentPage--;
        }
        if (mSuperRefreshManager != null) {
            mSuperRefreshManager.finishRefreshFails();
            mSuperRefreshManager.finishLoadMoreFails();
        }
    }
}
