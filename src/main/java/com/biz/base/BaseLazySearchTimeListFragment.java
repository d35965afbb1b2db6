/*
 * Base for a lazily loaded list filtered by a start date and an end date. Tapping either date
 * field records in type which end is being edited and opens a date picker in the child fragment
 * manager. onDateSet, the picker callback, moves the chosen day to its first or last millisecond,
 * shows it and restarts the search from page 1. Pull-to-refresh and load-more adjust currentPage
 * and call search(), which subclasses override. Results come back through handlePageData, which
 * replaces the list on page 1 and appends otherwise.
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

public abstract class BaseLazySearchTimeListFragment<Q extends BaseViewModel> extends BaseLazyFragment<Q>
        implements DatePickerCallback {

    protected SuperRefreshManager mSuperRefreshManager;
    protected BaseQuickAdapter mAdapter;
    /**
     * Values of type that tell onDateSet which field the picker was opened for.
     */
    public final static int TYPE_START = 0;
    public final static int TYPE_END = 1;
    protected int currentPage = 1;
    /**
     * Stays -1 until a date field is tapped; onDateSet with this value changes neither date but
     * still re-runs the search.
     */
    private int type = -1;
    protected TextView mStartDateEd;
    protected TextView mEndDateEd;
    /**
     * Boxed so that null means no lower bound has been chosen; onDateSet sets it to local midnight
     * of the picked day.
     */
    protected Long startDate = null;
    /**
     * Null until chosen; set to 23:59:59.999 of the picked day, so the range includes that whole
     * day.
     */
    protected Long endDate = null;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_search_date_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(view);
        mSuperRefreshManager.setEnableRefresh(true);
        Utils.setMargins(mSuperRefreshManager.getRecyclerView(), 0, 1, 0, 0);
        mStartDateEd = findViewById(R.id.editStartDate);
        mEndDateEd = findViewById(R.id.editEndDate);
        // Runs before the click and paging listeners are attached, so subclasses can prepare
        // mAdapter first.
        initView();
        RxUtil.click(mStartDateEd).subscribe(o -> {
            type = TYPE_START;
            // Both fields show the dialog under the same fixed tag; only the shared type field
            // tells them apart when the result arrives.
            DatePickerFragmentDialog.newInstance(DateTimeBuilder.newInstance()
                    .withTheme(5))
                    .show(getChildFragmentManager(), "DatePickerFragmentDialog");
        });
        RxUtil.click(mEndDateEd).subscribe(o -> {
            type = TYPE_END;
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
     * onViewCreated created the manager.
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
        if (type == TYPE_START) {
            calender.set(Calendar.HOUR_OF_DAY, 0);
            calender.set(Calendar.MINUTE, 0);
            calender.set(Calendar.SECOND, 0);
            calender.set(Calendar.MILLISECOND, 0);
            startDate = calender.getTimeInMillis();
            mStartDateEd.setText(TimeUtil.format(startDate, "yyyy-MM-dd"));
        } else if (type == TYPE_END) {
            calender.set(Calendar.HOUR_OF_DAY, 23);
            calender.set(Calendar.MINUTE, 59);
            calender.set(Calendar.SECOND, 59);
            calender.set(Calendar.MILLISECOND, 999);
            endDate = calender.getTimeInMillis();
            mEndDateEd.setText(TimeUtil.format(endDate, "yyyy-MM-dd"));
        }
        // A new date bound makes the loaded pages stale, so the list reloads from page 1 and the
        // result replaces it.
        currentPage = 1;
        search();
    }
}
