/*
 * Base for a lazily loaded list filtered by a single date. Tapping the date field opens a date
 * picker in the child fragment manager. Its onDateSet callback stores the chosen day's local
 * midnight in startDate, shows it as yyyy-MM-dd and reloads from page 1. Pull-to-refresh and
 * load-more adjust currentPage and call search(), which subclasses override. Results come back
 * through a handlePageData overload that ends the animations and then replaces the list on page 1
 * or appends otherwise.
 */
package com.biz.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.http.BasePaging;
import com.biz.http.R;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.SuperRefreshManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.DateTimeBuilder;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.List;

public abstract class BaseLazySearchTimeOneListFragment<Q extends BaseViewModel> extends BaseLazyFragment<Q>
        implements DatePickerCallback {

    protected SuperRefreshManager mSuperRefreshManager;
    protected BaseQuickAdapter mAdapter;
    /**
     * One-based page index: search() reads it, and handlePageData uses it to choose between
     * replacing and appending.
     */
    protected int currentPage = 1;
    protected TextView mStartDateEd;
    /**
     * Null until a date is picked, so search() can tell whether a date has been chosen.
     */
    protected Long startDate = null;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_search_date_one_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(view);
        mSuperRefreshManager.setEnableRefresh(true);
        Utils.setMargins(mSuperRefreshManager.getRecyclerView(), 0, 1, 0, 0);
        mStartDateEd = findViewById(R.id.editStartDate);
        // Runs before the click and paging listeners are attached, so mAdapter can exist before
        // any load.
        initView();
        RxUtil.click(mStartDateEd).subscribe(o -> {
            // Each tap shows a new dialog under the same tag; the chosen date comes back through
            // onDateSet from DatePickerCallback.
            DatePickerFragmentDialog.newInstance(DateTimeBuilder.newInstance()
                    .withTheme(5))
                    .show(getChildFragmentManager(), "DatePickerFragmentDialog");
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
                currentPage++;
                search();
            }
        });
    }

    protected abstract void initView();

    protected void search() {

    }

    /**
     * Load-more follows hasNextPage. Page 1 replaces the list and sets the empty-state text; later
     * pages append.
     */
    protected void handlePageData(BasePaging pageData) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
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
        mSuperRefreshManager.setEnableLoadMore(data != null && data.size() > 0);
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

    @Override
    public void onDateSet(long milliseconds) {
        final Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(milliseconds);
        calender.set(Calendar.HOUR_OF_DAY, 0);
        calender.set(Calendar.MINUTE, 0);
        calender.set(Calendar.SECOND, 0);
        calender.set(Calendar.MILLISECOND, 0);
        startDate = calender.getTimeInMillis();
        mStartDateEd.setText(TimeUtil.format(startDate, "yyyy-MM-dd"));
        // Reset before search() so the new date loads from the first page and the result replaces
        // the list.
        currentPage = 1;
        search();
    }
}
