/*
 * Base fragment for a paged list with a search box and a start/end date filter. onViewCreated
 * binds the views, calls the subclass's initView, and routes typing, pull-to-refresh, load-more
 * and date picks into search(), first resetting currentPage to 1 or incrementing it. Subclasses
 * override search() to query with searchKey, startTime, endTime and currentPage, then pass the
 * result to a handlePageData overload. handlePageData ends the refresh and load animations and
 * either replaces or appends adapter data, depending on currentPage. error() ends the same
 * animations as failures.
 */
package com.biz.crm.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.BaseLazyFragment;
import com.biz.base.BaseViewModel;
import com.biz.crm.R;
import com.biz.http.BasePaging;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.SuperRefreshManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class BaseLazy2DateSearchListFragment<Q extends BaseViewModel> extends BaseLazyFragment<Q> {
    public SuperRefreshManager mSuperRefreshManager;
    protected BaseQuickAdapter    mAdapter;
    protected TextView mTitle;
    protected TextView mTvDate1;
    protected TextView mTvDate2;
    protected AppCompatButton   mBtnEmpty;
    protected AppCompatImageView mIcon;
    protected TextView mEmpty;
    public    TextView tvFilter;
    protected EditText mSearchEd;
    protected LinearLayout searchLayout;
    protected LinearLayout dateLayout;
    /**
     * Latest text from the search box; null until the first text event.
     */
    protected String searchKey;
    /**
     * Picked dates as "yyyy-MM-dd" strings. Null means no date was picked, and the picker then
     * skips the order check against it.
     */
    protected String startTime;
    protected String endTime;

    /**
     * One-based page number; handlePageData treats 1 as a fresh load that replaces the adapter
     * data.
     */
    protected int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_2date_search_fragment, container, false);
    }

    protected void setShowSearchLayout(boolean showSearchView) {
        searchLayout.setVisibility(showSearchView ? View.VISIBLE : View.GONE);
        // Applies a top margin of 1 to the list whether the search bar is shown or hidden.
        Utils.setMargins(mSuperRefreshManager.getRecyclerView(), 0, 1, 0, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(view);
        // Some ids come from com.biz.sfa.xpp.R, but all lookups are in the layout inflated from
        // com.biz.crm.R.
        mSearchEd = (EditText) findViewById(com.biz.sfa.xpp.R.id.edit_search);
        mIcon = (AppCompatImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(com.biz.sfa.xpp.R.id.title);
        mEmpty = (TextView) findViewById(android.R.id.empty);

        mTvDate1 = (TextView) findViewById(R.id.tv_date1);
        mTvDate2 = (TextView) findViewById(R.id.tv_date2);

        mBtnEmpty = (AppCompatButton) findViewById(R.id.btn_empty);
        tvFilter = (TextView) findViewById(R.id.tvFilter);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        dateLayout = (LinearLayout) findViewById(R.id.dateLayout);
        mSuperRefreshManager.setEnableRefresh(true);

        // Runs after the views are bound and before listeners are attached. mAdapter is not
        // assigned here and must be set before handlePageData runs.
        initView();
        // Each text change stores the key, goes back to the first page and searches again.
        RxUtil.textChanges(mSearchEd).subscribe(charSequence -> {
            searchKey = charSequence;
            currentPage = 1;
            search();
        });

        mSuperRefreshManager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                search();
            }
        });

        mSuperRefreshManager.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before search() so the subclass asks for the next page.
                currentPage++;
                search();
            }
        });

        RxUtil.click(mTvDate1).subscribe(o -> {
            showTimeDialog(1);
        });

        RxUtil.click(mTvDate2).subscribe(o -> {
            showTimeDialog(2);
        });

    }

    private TimePickerView pvTime;
    /**
     * Shared by every picker opening, so each dialog starts on the last picked date, whichever
     * field that was for.
     */
    Calendar selectedDate = Calendar.getInstance();

    private void showTimeDialog(final int type) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so the allowed range is 1 Jan 2010 to 31 Dec 2100.
        startDate.set(2010, 0, 1);
        endDate.set(2100, 11, 31);

        // A new picker is built on each click; pvTime holds only the latest one.
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectedDate.setTimeInMillis(date.getTime());
                if (type == 1) {
                    if (!TextUtils.isEmpty(endTime)) {
                        long endTimeTemp = TimeUtil.parse(endTime, "yyyy-MM-dd");
                        // Rejects a start day after the stored end day and keeps the old
                        // startTime; a start on the same day as the end is allowed.
                        if (TimeUtil.formatTime(date.getTime(), "yyyy-MM-dd") > endTimeTemp) {
                            error("开始日期不能大于结束日期");
                            return;
                        }
                    }
                    startTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    mTvDate1.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
                } else {
                    if (!TextUtils.isEmpty(startTime)) {
                        long startTimeTemp = TimeUtil.parse(startTime, "yyyy-MM-dd");
                        // Mirror of the start check: an end day before the stored start shows an
                        // error and keeps the old endTime.
                        if (TimeUtil.formatTime(date.getTime(), "yyyy-MM-dd") < startTimeTemp) {
                            error("结束日期不能小于开始日期");
                            return;
                        }
                    }
                    endTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    mTvDate2.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
                }
                // A valid pick restarts paging from page 1.
                currentPage = 1;
                search();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();

    }

    /**
     * Empty by default; subclasses override it to load data.
     */
    public void search() {}

    @Override
    public void error(String msg) {
        super.error(msg);
        // Guards against the refresh manager not existing yet.
        if (null != mSuperRefreshManager) {
            mSuperRefreshManager.finishRefreshFails();
            mSuperRefreshManager.finishLoadMoreFails();
        }
    }

    /**
     * A null paging clears the list and turns off load-more. Otherwise hasNextPage controls
     * load-more; e.g. a page-2 response appends paging.list to what page 1 set.
     */
    protected void handlePageData(BasePaging paging) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
        if (null != paging) {
            mSuperRefreshManager.setEnableLoadMore(paging.hasNextPage);
            if (currentPage == 1) {
                mAdapter.setNewData(paging.list);
            } else {
                mAdapter.addData(paging.list);
            }
        } else {
            mSuperRefreshManager.setEnableLoadMore(false);
            mAdapter.setNewData(null);
        }
    }

    /**
     * For callers with a plain list and flag; there is no null branch, so the list goes straight
     * to the adapter.
     */
    protected void handlePageData(List list, boolean hasNextPage) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
        mSuperRefreshManager.setEnableLoadMore(hasNextPage);
        if (currentPage == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    /**
     * Called from onViewCreated after the views are found and before the listeners are attached.
     */
    public abstract void initView();

}
