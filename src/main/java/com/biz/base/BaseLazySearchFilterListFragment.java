/*
 * Base for a lazily loaded list screen that combines a search box, a side drawer of filters and a
 * pull-to-refresh list with paging. onViewCreated binds the views and lets the subclass fill
 * filters in initFilter. When any filter groups exist, it attaches a FilterFragment to the
 * drawer's holder. Typing, pull-to-refresh, load-more and a FilterEvent each reset or advance
 * currentPage and then call search(), which subclasses override to make the request. The result
 * comes back through handleData or a handlePageData overload, which stop the refresh and load-more
 * animations and either replace the adapter's data on page 1 or append it on later pages.
 */
package com.biz.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.event.FilterEvent;
import com.biz.http.BasePaging;
import com.biz.http.R;
import com.biz.util.GsonUtil;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.SuperRefreshManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带筛选的列表
 */
public abstract class BaseLazySearchFilterListFragment<Q extends BaseViewModel>
        extends BaseLazyFragment<Q>{

    /**
     * Wraps the refresh layout and RecyclerView of the inflated view. It is created in
     * onViewCreated, so it is null before then, and error() checks for that.
     */
    public SuperRefreshManager mSuperRefreshManager;
    protected TextView mTitle;
    protected ImageView filter;
    protected TextView filterTv;
    protected AppBarLayout mAppbar;
    protected AppCompatImageView mIcon;
    protected DrawerLayout mDrawer;
    protected EditText mSearchEd;
    protected TextView mEmpty;
    protected AppCompatButton mBtnEmpty;
    protected FrameLayout mFilterFrameHolder;
    /**
     * Never assigned here; subclasses have to set it before any handle method runs, because those
     * methods call it without a null check.
     */
    public BaseQuickAdapter mAdapter;
    /**
     * Latest throttled text from mSearchEd; it stays null until the first text emission arrives.
     */
    protected String searchKey;
    /**
     * One-based page index shared with the subclass's search(). It is reset to 1 by a new search,
     * a refresh or a filter change, and raised by load-more; the handle methods use it to choose
     * between replacing and appending.
     */
    public int currentPage = 1;
    public TextView tvFilter;
    protected LinearLayout llFilterNext;
    protected LinearLayout titleLl;
    protected TextView tvFilterNextLeft;
    protected EditText etSearchNext;
    public TextView tvFilterNextRight;
    protected LinearLayout mLlContent;
    /**
     * Filter groups keyed by name, filled by subclasses in initFilter; onViewCreated uses its size
     * to decide whether to show the filter button and attach the FilterFragment.
     */
    protected HashMap<String, HashMap<String, Object>> filters = Maps.newHashMap();
    /**
     * Current drawer selection for search() to read; it is cleared on reset or replaced by the map
     * carried in a FilterEvent.
     */
    protected HashMap<String, Object> tagFilter = Maps.newHashMap();

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_search_filter_layout, container, false);
        return view;
    }

    /**
     * Refreshes the drawer's filters after creation. It reuses the FilterFragment found by its
     * class-name tag, or adds one if none exists, so repeated calls do not stack fragments in the
     * holder. An empty map only hides the filter button and leaves any existing FilterFragment in
     * place.
     */
    public void updateFilerData(HashMap<String, HashMap<String, Object>> filters) {
        if (filters.size() > 0) {
            filter.setVisibility(View.VISIBLE);
            final FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager();
            final Fragment findFragmentByTag = fragmentManager.findFragmentByTag(FilterFragment.class
                    .getSimpleName());
            if (findFragmentByTag != null) {
                if (findFragmentByTag instanceof FilterFragment) {
                    ((FilterFragment) findFragmentByTag).updateData(filters);
                }
            } else {
                // commitAllowingStateLoss lets the add run even after state was saved, at the cost
                // of losing the transaction if the activity is recreated.
                fragmentManager.beginTransaction()
                        .add(R.id.filter_frame_holder,
                                FilterFragment.newInstance(filters), FilterFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
        } else {
            filter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(view);
        mSuperRefreshManager.setEnableRefresh(true);
        Utils.setMargins(mSuperRefreshManager.getRecyclerView(), 0, 1, 0, 0);
        mSearchEd = findViewById(R.id.edit_search);
        mIcon = findViewById(R.id.icon);
        filter = findViewById(R.id.filter);
        filterTv = findViewById(R.id.filterTv);
        mTitle = findViewById(R.id.title);
        tvFilter = findViewById(R.id.tvFilter);
        mEmpty = findViewById(android.R.id.empty);
        mBtnEmpty = findViewById(R.id.btn_empty);
        mDrawer = findViewById(R.id.drawer);
        mAppbar = findViewById(R.id.appbar);
        mFilterFrameHolder = findViewById(R.id.filter_frame_holder);
        llFilterNext = findViewById(R.id.llFilterNext);
        tvFilterNextRight = findViewById(R.id.tvFilterNextRight);
        etSearchNext = findViewById(R.id.etSearchNext);
        tvFilterNextLeft = findViewById(R.id.tvFilterNextLeft);
        mLlContent = (LinearLayout) view.findViewById(R.id.ll_content);
        // Has to run before the size check below, since it is what fills filters.
        initFilter();
        if (filters.size() > 0) {
            // Added under the class-name tag that updateFilerData later looks up, so later updates
            // reach this same instance.
            if (getBaseActivity().getSupportFragmentManager()
                    .findFragmentByTag(FilterFragment.class.getSimpleName()) == null) {
                getBaseActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.filter_frame_holder,
                                FilterFragment.newInstance(filters), FilterFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
        } else {
            filter.setVisibility(View.GONE);
        }
        // Tapping the filter icon opens the drawer from its end edge; mainFilterEvent closes it
        // again.
        RxUtil.click(filter).subscribe(o -> mDrawer.openDrawer(Gravity.END));
        // Only the last value in each 450 ms window is emitted, so fast typing yields at most one
        // search per window. Each emission stores the key and restarts from page 1.
        RxUtil.textChanges(mSearchEd)
                .throttleLast(450, TimeUnit.MILLISECONDS)
                .subscribe(s -> {
                    // The hook runs before searchKey is updated, so an override sees the old key
                    // in the field and the new one as its argument.
                    onTextChanged(s);
                    searchKey = s;
                    LogUtil.print("mSearchEd");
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
                // Advanced before search() so the subclass asks for the next page; the handle
                // methods then append, because currentPage is no longer 1.
                currentPage++;
                search();
            }
        });
        initView();
    }

    /**
     * Called last in onViewCreated, when every view field above is bound and all listeners are
     * attached.
     */
    protected abstract void initView();

    /**
     * Hook for subclasses to fill filters; the empty default leaves the map empty, which hides the
     * filter button.
     */
    protected void initFilter() {

    }

    protected void onTextChanged(String s) {

    }

    /**
     * Hook where subclasses load currentPage using the state above and pass the response to a
     * handle method. The default does nothing.
     */
    protected void search() {

    }

    /**
     * Like handlePageData(BasePaging) without the unpaged special case: load-more follows
     * hasNextPage directly.
     */
    protected void handleData(BasePaging pageData) {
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

    protected void handlePageData(BasePaging pageData) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
        //无分页信息时关闭加载更多
        if (pageData.pageNum == 0 && pageData.pageSize == 0) {
            mSuperRefreshManager.setEnableLoadMore(false);
            mSuperRefreshManager.finishLoadMore();
            if(pageData.list == null || pageData.list.size() == 0) {
                mSuperRefreshManager.setEmptyString("暂无数据");
            }
        } else {
            mSuperRefreshManager.setEnableLoadMore(pageData.hasNextPage);
        }
        // Page 1 replaces the adapter's list; later pages append. For example, after one load-more
        // currentPage is 2, and the new items go after the existing ones.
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
     * Variant where the caller decides whether more pages exist, for sources whose result carries
     * no hasNextPage.
     */
    protected void handlePageData(List data, boolean enableLoadMore) {
        mSuperRefreshManager.getRefreshLayout().finishLoadMore();
        mSuperRefreshManager.getRefreshLayout().finishRefresh();
        dismissProgressView();
        setHasLoaded(true);
        mSuperRefreshManager.setEnableLoadMore(enableLoadMore);
        if (currentPage == 1) {
            mAdapter.setNewData(data);
            mSuperRefreshManager.setEmptyString("暂无数据");
        } else {
            mAdapter.addData(data);
        }
    }

    /**
     * Ends both refresh and load-more in their failed state; the null check covers errors reported
     * before onViewCreated created the manager.
     */
    @Override
    public void error(String msg) {
        super.error(msg);
        if (mSuperRefreshManager != null) {
            mSuperRefreshManager.finishRefreshFails();
            mSuperRefreshManager.finishLoadMoreFails();
        }
    }

    /**
     * Handles a drawer apply or reset on the main thread. Either way the list restarts from page
     * 1, the drawer closes and a progress view is shown until a handle method dismisses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainFilterEvent(FilterEvent event) {
        if (event.isReset) {
            tagFilter.clear();
        } else {
            tagFilter = event.filter;
            final String s = GsonUtil.toJson(tagFilter);
            LogUtil.print(s);
        }
        currentPage = 1;
        search();
        mDrawer.closeDrawers();
        showProgressView();
    }
}
