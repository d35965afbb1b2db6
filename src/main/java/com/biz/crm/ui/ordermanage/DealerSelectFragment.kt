/*
 * Shows a searchable, paged list of dealers; tapping a row posts that dealer on the default
 * EventBus and closes the screen. The view model is created in onAttach so that it exists before
 * initView registers the observer on mDealerPage. search builds the query from the current search
 * key and page, and each page that arrives is passed to handlePageData.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.RecyclerView
import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.DealerEntity
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 经销商选择
 */
class DealerSelectFragment : BaseLazySearchListFragment<StoreSelectViewModel>() {
    override fun lazyLoad() = Unit

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here, before initView runs, because initView reads mViewModel.
        initViewModel(StoreSelectViewModel::class.java)
    }

    override fun initView() {
        setTitle("选择经销商")
        mAdapter = CommonAdapter(R.layout.item_store_select_fragment,
                object : CommonAdapter.OnItemConvertable<DealerEntity> {
                    override fun convert(holder: BaseViewHolder, entity: DealerEntity) {
                        holder.setText(R.id.itemShopManagerFragmentTvTitle, entity.customerName ?: "")
                                .setText(R.id.itemShopManagerFragmentTvCode, "经销商编码:${entity.customerCode ?: ""}")
                                .setText(R.id.itemShopManagerFragmentTvLocation, "经销商所在区域:${entity.address}")
                        // The posted object is the DealerEntity itself, so subscribers receive it
                        // by its type; finish then closes this screen.
                        RxUtil.click(holder.itemView).subscribe {
                            EventBus.getDefault().post(entity)
                            finish()
                        }
                    }
                })
        mSuperRefreshManager.recyclerView.adapter = mAdapter as RecyclerView.Adapter<*>
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        // The first load starts here, since lazyLoad does nothing.
        mSuperRefreshManager.autoRefresh()
        mViewModel.mDealerPage.observe(this, Observer { paging -> handlePageData(paging) })
    }

    override fun search() {
        // The search key is sent as custName together with currentPage, and the results come back
        // through mDealerPage to the observer set in initView.
        mViewModel.findCostByUserData(mapOf("custName" to searchKey, "page" to currentPage))
    }
}
