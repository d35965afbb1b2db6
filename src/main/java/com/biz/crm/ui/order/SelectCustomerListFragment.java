/*
 * Searchable terminal picker. search wraps the search text in a map and calls
 * OrderViewModel.findTerminalList, and the results come back through storePage into
 * handlePageData. Tapping a row posts that TerminalEntity on the EventBus and closes the screen,
 * so AddOrderFragment can store it as the selected terminal.
 */
package com.biz.crm.ui.order;

import android.content.Context;
import android.text.TextUtils;

import com.biz.base.BaseLazySearchFilterListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.TerminalEntity;
import com.biz.util.Maps;
import com.biz.util.RxUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择客户列表
 */

public class SelectCustomerListFragment extends BaseLazySearchFilterListFragment<OrderViewModel> {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(OrderViewModel.class);
    }


    @Override
    public void lazyLoad() {

    }

    @Override
    public void initFilter() {

    }

    @Override
    protected void search() {
        Map<String, Object> paramsMap = Maps.newHashMap();

        // The request holds a single key, searchParams, with the current search text.
        paramsMap.put("searchParams", searchKey);

        mViewModel.findTerminalList(paramsMap);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_terminal);
        mSearchEd.setHint(R.string.text_search_terminal_hint);

        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<TerminalEntity>(R.layout.item_customer_layout, (helper, item) -> {

            helper.setText(com.biz.sfa.xpp.R.id.text_line_1_left, item.terminalName)
                    .setText(R.id.text_line_1_middile, TextUtils.equals(item.clientType, "01") ? "经销商" : "终端")
                    .setText(com.biz.sfa.xpp.R.id.text_line_1_right, "").setText(com.biz.sfa.xpp.R.id.text_line_2_left, "终端地址")
                    .setText(com.biz.sfa.xpp.R.id.text_line_2_right, item.address)
                    .setText(R.id.text_line_3_left, "终端编码")
                    .setText(R.id.text_line_3_right, item.customerCode)
            ;

            // The tapped entity is posted as is and handled by AddOrderFragment's TerminalEntity
            // subscriber.
            RxUtil.click(helper.itemView).subscribe(o -> {
                EventBus.getDefault().post(item);
                finish();
            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();


        mViewModel.storePage.observe(this, this::handlePageData);
        mSuperRefreshManager.autoRefresh();

    }
}
