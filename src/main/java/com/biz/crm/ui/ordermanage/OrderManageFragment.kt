/*
 * Shows a paged list of orders that can be searched and filtered by date, and routes each row to
 * its detail or edit screen. initView reads an optional client name from the intent. Without it,
 * the toolbar offers a button that opens the add-order tabs. With it, the search bar is hidden and
 * the name becomes a fixed search key. search() asks OrderManageViewModel for the current page,
 * and each page posted to attendancePage is fed to handlePageData. Loading starts from autoRefresh
 * in initView rather than from lazyLoad, and a FinishOrderDetailEvent reloads the list.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazy2DateSearchListFragment
import com.biz.crm.entity.StoreOrderListEntity
import com.biz.crm.event.FinishOrderDetailEvent
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.Subscribe

class OrderManageFragment : BaseLazy2DateSearchListFragment<OrderManageViewModel>() {

    var clientName: String? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(OrderManageViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(baseActivity, OrderManageAddTabFragment::class.java)
    }

    override fun initView() {
        setTitle("回单列表")
        clientName = intent.getStringExtra("clientName")
        mSearchEd.hint = "请输入门店名称"
        // An empty or missing clientName gives the full list with free search, while a given name
        // pins every query to that store name.
        if (TextUtils.isEmpty(clientName)) {
            setToolbarRightText("新增")
        } else {
            setShowSearchLayout(false)
            searchKey = clientName
        }

        mAdapter = CommonAdapter(R.layout.item_order_manage_fragment, object : CommonAdapter.OnItemConvertable<StoreOrderListEntity> {
            override fun convert(helper: BaseViewHolder, item: StoreOrderListEntity) {
                // Rows with no store name show the customer name instead; setGone with false keeps
                // the type label visible on every row.
                helper.setText(R.id.itemOrderManageFragmentTvTitle, item.orderCode)
                        .setText(R.id.itemOrderManageFragmentTvName, if (TextUtils.isEmpty(item.storeName)) "经销商名称:" + item.customerName else "门店名称:" + item.storeName)
                        .setText(R.id.itemOrderManageFragmentTvStatus, item.status)
                        .setText(R.id.itemOrderManageFragmentTvTime, "下单时间:" + item.createDate)
                        .setText(R.id.itemOrderManageFragmentTvSupplier, "供货商:" + item.supplierName)
                        .setGone(R.id.itemOrderManageFragmentTvType, false)
                (helper.getView<View>(R.id.itemOrderManageFragmentTvAction) as TextView?)?.let {
                    // The action button opens the edit form for this order id and forwards this
                    // screen's own visitId extra; the dealer or store form is chosen by whether
                    // storeName is empty.
                    RxUtil.click(it).subscribe({
                        // Orders without a store name are dealer orders
                        if (TextUtils.isEmpty(item.storeName)) {
                            IntentBuilder.Builder().putExtra("KEY_ID", item.id)
                                    .putExtra("visitId", intent.getStringExtra("visitId"))
                                    .startParentActivity(baseActivity, OrderManageDealerAddFragment::class.java)
                        } else {
                            IntentBuilder.Builder().putExtra("KEY_ID", item.id)
                                    .putExtra("visitId", intent.getStringExtra("visitId"))
                                    .startParentActivity(baseActivity, OrderManageAddFragment::class.java)
                        }
                    })
                }
                // Tapping elsewhere on the row opens the detail screen for the same order id.
                RxUtil.click(helper.itemView).subscribe {
                    IntentBuilder.Builder().putExtra("KEY_ID", item.id).startParentActivity(baseActivity, OrderManageDetailFragment::class.java)
                }
            }
        })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()

        mViewModel.attendancePage.observe(this, Observer {
            handlePageData(it)
        })
        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {
        // A request goes out only when both dates are set or both are null, so with just one date
        // chosen nothing is loaded; a null search key is sent as an empty string.
        if ((startTime == null && endTime != null) || (startTime != null && endTime == null)) {
        } else {
            mViewModel.queryStoreOrderList(startTime, endTime, currentPage, searchKey ?: "")
        }
    }

    @Subscribe
    fun onFinishOrderDetailEvent(v: FinishOrderDetailEvent) {
        // Shows the progress view, then reloads the current page with the same filters, so changes
        // finished on the detail screen appear here.
        showProgressView()
        search()
    }

    /**
     * Left empty because the first load comes from autoRefresh in initView.
     */
    override fun lazyLoad() {}
}
