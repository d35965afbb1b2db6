/*
 * Shows store-check history entries in a refreshable list and opens StoreHisDetailFragment when a
 * row is tapped. initView sets the title and the date hint, then builds a CommonAdapter that binds
 * each ProductEntity to the item layout. It attaches the adapter to the refresh manager's
 * RecyclerView, enables refresh and starts an automatic refresh.
 */
package com.biz.crm.ui.sotrecheck.check

import android.content.Context
import com.biz.base.BaseLazySearchTimeOneListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ProductEntity
import com.biz.util.IntentBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StoreDetailHisListFragment : BaseLazySearchTimeOneListFragment<StoreDetailHisListViewModel>(){

    /**
     * Creates the view model as soon as the fragment is attached, ahead of view setup.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreDetailHisListViewModel::class.java)
    }

    override fun initView() {
        setTitle("门店信息检查历史")
        mStartDateEd.hint = "选择日期"
        mAdapter = CommonAdapter(R.layout.item_stock_detaile_his_list_layout,
            object : CommonAdapter.OnItemConvertable<ProductEntity> {
                override fun convert(helper: BaseViewHolder?, item: ProductEntity?) {
                    // helper and item are force-unwrapped, so a null from the adapter throws here.
                    // The checker text is always blank, and the time field shows productInfoCode.
                    helper!!.setText(R.id.title, item!!.productInfoName)
                    helper.setText(R.id.titleName, "检查人")
                    helper.setText(R.id.textName, "")
                    helper.setText(R.id.titleDistance, "检查时间")
                    helper.setText(R.id.textDistance, item.productInfoCode)
                }
            })
        mAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, i ->
                if (mAdapter?.getItem(i) != null) {
                    IntentBuilder.Builder()
                        .startParentActivity(baseActivity, StoreHisDetailFragment::class.java)
                }
            }
        val recyclerView = mSuperRefreshManager.getRecyclerView()
        recyclerView.setAdapter(mAdapter)
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()
        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {

    }

    override fun lazyLoad() {
    }
}
