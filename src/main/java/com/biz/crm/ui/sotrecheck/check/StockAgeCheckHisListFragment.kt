/*
 * Pages through past checks for one terminal code, filtered by the base class's date range and
 * search key. initView builds the adapter that binds each row, sets the click that opens the
 * detail screen, attaches everything to the recycler and forwards page results to handlePageData.
 * search() requests the current page for terminalCode with currentPage, startTime, endTime and
 * searchKey.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.CommonAdapter
import com.biz.crm.base.BaseLazy2DateSearchListFragment
import com.biz.crm.entity.StockAgeHisEntity
import com.biz.sfa.xpp.R
import com.biz.util.IntentBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StockAgeCheckHisListFragment : BaseLazy2DateSearchListFragment<StockAgeCheckViewModel>() {

    private var storeId: String? = null

    private var terminalCode: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StockAgeCheckViewModel::class.java)
    }

    override fun initView() {
        setTitle("铺货货龄盘点历史")
        val intent = intent
        storeId = intent?.getStringExtra("storeId")
        // StockAgeCheckFragment fills this extra with its clientCode. Only terminalCode, not
        // storeId, goes into the query.
        terminalCode = intent?.getStringExtra("terminalCode")

        // The labels are fixed text, and null entity fields show as empty text.
        mAdapter = CommonAdapter(com.biz.crm.R.layout.item_stock_detaile_his_list_layout,object : CommonAdapter.OnItemConvertable<StockAgeHisEntity>{
            override fun convert(helper: BaseViewHolder?, t: StockAgeHisEntity?) {
                helper?.setText(R.id.title, t?.terminalName?:"")
                helper?.setText(com.biz.crm.R.id.titleName, "检查人")
                helper?.setText(R.id.textName,t?.submitUserName?:"")
                helper?.setText(com.biz.crm.R.id.titleDistance, "检查时间")
                helper?.setText(R.id.textDistance, t?.submitDate?:"")
            }
        })

        // Only id and display fields are passed, with no checkId, so the detail screen loads by id
        // and shows the checker and time rows.
        mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val `object` = mAdapter?.getItem(position)
            // The type check also rejects a null item at that position.
            if (`object` is StockAgeHisEntity) {
                IntentBuilder.Builder()
                        .putExtra("id",`object`.id)
                        .putExtra("storeName",`object`.terminalName)
                        .putExtra("checkUser",`object`.positionName)
                        .putExtra("checkDate",`object`.submitDate)
                        .putExtra("submitUserName",`object`.submitUserName)
                        .startParentActivity(baseActivity,StockAgeCheckHisFragment::class.java)

            }
        })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()

        // LiveData hands any value already set to this observer once it becomes active, so a page
        // is not lost even though the observer is added after autoRefresh.
        mViewModel.getStockAgeCheckHis.observe(this, Observer { pageData ->
            handlePageData(pageData)
        })
        mSuperRefreshManager.autoRefresh()
    }

    /**
     * This is empty because loading starts from initView through autoRefresh.
     */
    override fun lazyLoad() {
    }

    override fun search() {
        // A null terminalCode is sent as an empty string.
        mViewModel.getStockAgeCheckHis(terminalCode?:"",currentPage,startTime,endTime,searchKey)
    }
}
