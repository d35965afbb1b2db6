/*
 * Searchable list of store order receipts. search passes the base class's searchKey and
 * currentPage to OrderViewModel.findOrderList, and pages come back through orderPage into
 * handlePageData. The toolbar's add icon opens AddOrderFragment. When that form posts
 * AddOrderEvent, the subscriber here refreshes the list again. Tapping a row opens the order
 * detail web page for that receipt's orderSn.
 */
package com.biz.crm.ui.order;

import android.content.Context;

import com.biz.base.BaseLazySearchFilterListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.OrderEntity;
import com.biz.crm.event.AddOrderEvent;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.util.IntentBuilder;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.Utils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * 门店回单列表
 */

public class StoreOrderListFragment extends BaseLazySearchFilterListFragment<OrderViewModel> {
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
    protected void onToolbarRightClicked() {
        // Opens the create form; after a successful submit it posts AddOrderEvent back to this
        // screen.
        IntentBuilder.Builder().startParentActivity(getBaseActivity(), AddOrderFragment.class);
    }

    @Override
    protected void search() {
        // searchKey and currentPage are both kept by the base list fragment.
        mViewModel.findOrderList(searchKey, currentPage);
    }

    @Override
    public void initView() {
        setTitle("门店回单");
        mSearchEd.setHint(R.string.text_order_list_search_hint);

        setToolbarRightImageRes(R.drawable.vector_add_black_24dp);


        // Each row has fixed left labels and the receipt's values on the right: order number,
        // quantity, date and creator.
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<OrderEntity>(R.layout.item_store_order_layout, (helper, item) -> {
            helper.setText(R.id.text_line_0, item.terminalName)
                    .setText(com.biz.sfa.xpp.R.id.text_line_1_left, "回单编号")
                    .setText(com.biz.sfa.xpp.R.id.text_line_2_left, "销售数量")
                    .setText(R.id.text_line_3_left, "销售日期")
                    .setText(R.id.text_line_4_left, "提交人")
                    .setText(com.biz.sfa.xpp.R.id.text_line_1_right, item.orderSn)
                    .setText(com.biz.sfa.xpp.R.id.text_line_2_right, item.orderNum)
                    .setText(R.id.text_line_3_right, item.orderDate)
                    .setText(R.id.text_line_4_right, item.createName)
            ;

            RxUtil.click(helper.itemView).subscribe(o -> {
                HashMap<String, Object> paramMap = Maps.newHashMap();

                // The detail page is looked up only by orderSn.
                paramMap.put("orderSn", item.orderSn);
                X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_orderDetail), paramMap);
            });
        }));
        // The divider is 8 converted from sp to px.
        mSuperRefreshManager.addDefaultItemDecoration(Utils.sp2px(8));
        // Observed before autoRefresh so the first page is delivered to handlePageData.
        mViewModel.orderPage.observe(this, this::handlePageData);

        mSuperRefreshManager.autoRefresh();
    }

    @Subscribe
    public void onMessageEvent(AddOrderEvent event) {
        // Runs on an AddOrderEvent from the create form and reloads the list so the new receipt
        // appears.
        mSuperRefreshManager.autoRefresh();
    }


}
