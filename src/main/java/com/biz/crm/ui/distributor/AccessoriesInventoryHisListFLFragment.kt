/*
 * Shows a paged, date-filtered history of accessory inventory counts for one customer, whose code
 * comes from the hosting intent's clientCode extra. initView sets up the row adapter and the tap
 * handler, then observes the view model's getProductInventoryHisListFL LiveData so that each
 * posted page goes to handlePageData. The base class drives search, which requests a page using
 * the chosen date range, the current page and the client code. Tapping a row opens
 * AccessoriesInventoryDetailFLFragment with that row's id.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazySearchTimeListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ProductHisInventoryItemEntity
import com.biz.util.IntentBuilder
import com.biz.util.TimeUtil
import com.chad.library.adapter.base.BaseViewHolder

class AccessoriesInventoryHisListFLFragment : BaseLazySearchTimeListFragment<AccessoriesInventoryViewModel>() {
    private var storeId: String? = null
    private var storeName: String? = null
    private var checkId: String? = null
    private var clientCode: String? = null
    /**
     * The view model is created on attach so that mViewModel already exists when initView
     * subscribes to it and when search first runs.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(AccessoriesInventoryViewModel::class.java)
    }

    override fun initView() {
        title = "辅料盘点"
        mStartDateEd.hint = "请选择开始时间"
        mEndDateEd.hint = "请选择结束时间"
        storeId = intent?.getStringExtra("storeId")
        storeName = intent?.getStringExtra("storeName")
        checkId = intent?.getStringExtra("checkId")
        // clientCode is the only one of these extras that this class sends to the server; a
        // missing extra is sent as an empty string.
        clientCode = intent?.getStringExtra("clientCode")
        // Each row shows the creator name and the creation date, with empty text when either is
        // null.
        mAdapter = CommonAdapter(R.layout.item_product_inventory_his_list_layout, object : CommonAdapter.OnItemConvertable<ProductHisInventoryItemEntity> {
            override fun convert(helper: BaseViewHolder?, item: ProductHisInventoryItemEntity?) {
                helper!!.setText(com.biz.sfa.xpp.R.id.title, item!!.createName ?: "")
                helper.setText(R.id.titleName, "盘点时间:")
                helper.setText(com.biz.sfa.xpp.R.id.textName, item.createDate ?: "")
            }
        })

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = mAdapter.getItem(position)
            // The type check skips the tap when getItem returns null or an object of another type.
            if (entity is ProductHisInventoryItemEntity) {
                IntentBuilder.Builder()
                        .putExtra("id", entity.id)
                        .startParentActivity(baseActivity, AccessoriesInventoryDetailFLFragment::class.java)
            }
        }
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()
        // The subscription is made before the later autoRefresh call, so the page that call loads
        // reaches handlePageData.
        mViewModel.getProductInventoryHisListFL.observe(this, Observer {
            handlePageData(it)
        })
        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {
        // Each date bound is sent as yyyy-MM-dd, or as an empty string when it is unset. For
        // example, a chosen start date with no end date sends a formatted start and an empty end.
        mViewModel!!.getProductInventoryHisListFL(if (startDate != null) {
            TimeUtil.format(startDate ?: 0L, "yyyy-MM-dd")
        } else {
            ""
        }, if (endDate != null) {
            TimeUtil.format(endDate ?: 0L, "yyyy-MM-dd")
        } else {
            ""
        }, currentPage, clientCode ?: "")
    }

    override fun lazyLoad() {
    }
}
