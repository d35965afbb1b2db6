/*
 * Lists a store's past SKU distribution checks, filtered by one chosen date and loaded by page.
 * initView reads storeId and builds an adapter whose rows show the terminal, checker and check
 * time. A row click opens SKUHisDetailListFragment with that row's terminalId and reportedDate.
 * search() asks the view model for currentPage using the formatted start date. Results come back
 * through storeCheckSKUHisList and are passed to handlePageData.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazySearchTimeOneListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.SKUListEntity
import com.biz.util.IntentBuilder
import com.biz.util.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * SKU铺货历史
 */
class SKUHisListFragment : BaseLazySearchTimeOneListFragment<SKUListViewModel>() {

    private var storeId: String? = null


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(SKUListViewModel::class.java)
    }

    override fun initView() {
        setTitle("SKU铺货历史")
        storeId = intent?.getStringExtra("storeId")
        // Only the start-date field is given a hint, since this list filters on a single date.
        mStartDateEd.hint = "选择日期"
        mAdapter = CommonAdapter(R.layout.item_stock_detaile_his_list_layout,
                object : CommonAdapter.OnItemConvertable<SKUListEntity> {
                    override fun convert(helper: BaseViewHolder?, item: SKUListEntity?) {
                        helper!!.setText(com.biz.sfa.xpp.R.id.title, item!!.terminalName ?: "")
                        helper.setText(R.id.titleName, "检查人")
                        helper.setText(com.biz.sfa.xpp.R.id.textName, item.updateName ?: "")
                        helper.setText(R.id.titleDistance, "检查时间")
                        helper.setText(com.biz.sfa.xpp.R.id.textDistance, item.updateDate ?: "")
                    }
                })
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val entity: Any = mAdapter?.getItem(position) ?: return@OnItemClickListener
            if (entity is SKUListEntity) {
                // The row's terminalId is passed on as "storeId", which the detail screen reads in
                // its own initView.
                IntentBuilder.Builder()
                        .putExtra("storeId", entity.terminalId)
                        .putExtra("reportedDate", entity.reportedDate)
                        .startParentActivity(baseActivity, SKUHisDetailListFragment::class.java)
            }
        }
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()
        mSuperRefreshManager.addDefaultItemDecoration()
        // Every page posted by the view model is handed to handlePageData.
        mViewModel.storeCheckSKUHisList.observe(this, Observer {
            handlePageData(it)
        })
        mSuperRefreshManager.autoRefresh()
    }

    override fun lazyLoad() {

    }

    override fun search() {
        // startDate is sent as yyyy-MM-dd text together with currentPage, and a null storeId is
        // sent as an empty string.
        mViewModel.storeCheckSKUHisList(storeId ?: "", TimeUtil.format(startDate, "yyyy-MM-dd"),
                currentPage);
    }
}
