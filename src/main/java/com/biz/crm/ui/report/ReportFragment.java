/*
 * Shows the data-report menu screen, a list of entries whose contents come from
 * HomeViewModel.getReportMenu. The list reloads on the automatic refresh at start, on
 * pull-to-refresh and whenever a RefreshReportEvent arrives. A successful load ends the refresh,
 * and error() ends it as failed. Tapping an entry hands its URL to onItemClick, which opens the
 * approval screen or one of two web pages.
 */
package com.biz.crm.ui.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.R;
import com.biz.crm.config.Global;
import com.biz.crm.config.MenuUrlConfig;
import com.biz.crm.config.UrlConfigsKt;
import com.biz.crm.event.RefreshReportEvent;
import com.biz.crm.ui.attendance.ApprovalFragment;
import com.biz.crm.ui.home.HomeContainerAdapter;
import com.biz.crm.ui.home.HomeViewModel;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.SuperRefreshManager;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * 上报
 */
public class ReportFragment extends BaseLiveDataFragment<HomeViewModel> {

    private HomeContainerAdapter mAdapter;

    SuperRefreshManager mSuperRefreshManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(HomeViewModel.class, getClass().getCanonicalName());
    }

    /**
     * Arguments are an empty Bundle; nothing in this fragment reads them.
     */
    public static ReportFragment newInstance() {
        Bundle args = new Bundle();
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mian_report_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh manager is built from the inflated view first, because every later step and
        // refresh() go through it.
        mSuperRefreshManager = new SuperRefreshManager(view);

        setTitle("数据上报");
        // The navigation icon is cleared only when a toolbar exists.
        if (getToolbar() != null) {
            getToolbar().setNavigationIcon(null);
        }

        mSuperRefreshManager.setEnableRefresh(true);
        mAdapter = new HomeContainerAdapter();
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter);
        // Entries are first filled by initFunctionData; refresh() later replaces the menu through
        // setMenuList.
        mAdapter.initFunctionData();
        mAdapter.setOnItemClickAction(url -> {
            onItemClick(url);
        });

        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            refresh();
        });
        mSuperRefreshManager.autoRefresh();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onRefreshReportEvent(RefreshReportEvent event) {
        refresh();
    }

    private void refresh() {
        // finishRefresh runs only after the new menu has been set on the adapter.
        mViewModel.getReportMenu(menu -> {
            mAdapter.setMenuList(menu);
            mSuperRefreshManager.finishRefresh();
        });
    }

    @Override
    public void error(String errorMsg) {
        super.error(errorMsg);
        mSuperRefreshManager.finishRefreshFails();
    }

    private void onItemClick(String url) {
        // Empty URLs and URLs that match none of the three menu configs do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.equals(url, MenuUrlConfig.SHENPI.getMenuUrl())) {
            IntentBuilder.Builder().startParentActivity(getBaseActivity(), ApprovalFragment.class);
        } else if (TextUtils.equals(url, MenuUrlConfig.BIKANBAN.getMenuUrl())) {
            // The dashboard page gets the current user's login name, password and a millisecond
            // timestamp as parameters, plus a fixed page title.
            HashMap<String, Object> map = new HashMap<>();
            map.put("fine_username", Global.INSTANCE.getUser().username);
            map.put("pwd", Global.INSTANCE.getUser().password);
            map.put("timestamp", System.currentTimeMillis());
            X5WebViewActivity.Companion.startWebView(requireActivity(), getString(R.string.url_bikanban), map, "数据决策系统");
        } else if (TextUtils.equals(url, MenuUrlConfig.WODEJIANGLI.getMenuUrl())) {
            // The rewards page URL is the display base URL joined with the path resource, opened
            // with an empty parameter map.
            X5WebViewActivity.Companion.startWebView(requireActivity(), UrlConfigsKt.getDisPlayFreeUrl() + getString(R.string.url_wodejiangli), new HashMap<String, Object>());
        }
    }

}
