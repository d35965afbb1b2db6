/*
 * Shows a paged, date-filtered history of accessory inventory counts without any customer filter.
 * initView sets up the row adapter and the tap handler, then observes the view model's
 * getProductInventoryHisList LiveData so that each posted page goes to handlePageData. The base
 * class drives search, which sends only the date range and the current page. Tapping a row opens
 * AccessoriesInventoryDetailFragment with that row's id.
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

class AccessoriesInventoryHisListFragment : BaseLazySearchTimeListFragment<AccessoriesInventoryViewModel>() {
    private var storeId: String? = null
    private var storeName: String? = null
    private var checkId: String? = null
    /**
     * The view model must be created here, before initView observes mViewModel and before search
     * uses it.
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
            // Rows that are null or of another type are ignored on tap.
            if (entity is ProductHisInventoryItemEntity) {
                IntentBuilder.Builder()
                        .putExtra("id", entity.id)
                        .startParentActivity(baseActivity, AccessoriesInventoryDetailFragment::class.java)
            }
        }
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()
        // This subscription must exist before the following autoRefresh call so that its result is
        // delivered to handlePageData.
        mViewModel.getProductInventoryHisList.observe(this, Observer {
            handlePageData(it)
        })
        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {
        // An unset date bound is sent as an empty string and a set one as yyyy-MM-dd. The view
        // model adds the fixed category argument itself.
        mViewModel!!.getProductInventoryHisList(if (startDate != null) {
            TimeUtil.format(startDate ?: 0L, "yyyy-MM-dd")
        } else {
            ""
        }, if (endDate != null) {
            TimeUtil.format(endDate ?: 0L, "yyyy-MM-dd")
        } else {
            ""
        }, currentPage)
    }

    override fun lazyLoad() {
    }
}
