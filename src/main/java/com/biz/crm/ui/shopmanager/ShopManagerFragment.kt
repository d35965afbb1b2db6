/*
 * Lists customers page by page and opens the detail screen when a row is tapped. initView builds
 * the adapter, attaches it to mSuperRefreshManager's RecyclerView and starts a refresh. search
 * asks the view model for currentPage, and each page posted to terminalPage is passed to
 * handlePageData. Tapping a row sends the entity's id under KEY_ID, which
 * ShopManagerDetailFragment reads back.
 */
package com.biz.crm.ui.shopmanager

import android.arch.lifecycle.Observer
import android.content.Context

import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.CustomerListEntity
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder

class ShopManagerFragment : BaseLazySearchFilterListFragment<ShopManagerViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(ShopManagerViewModel::class.java)
    }

    override fun onToolbarRightClicked() {

    }

    override fun initView() {
        setTitle("经销商管理")

        mAdapter = CommonAdapter(R.layout.item_shop_manager_fragment, object : CommonAdapter.OnItemConvertable<CustomerListEntity> {
            override fun convert(holder: BaseViewHolder, entity: CustomerListEntity) {
                holder.setText(R.id.itemShopManagerFragmentTvTitle, entity.customerName)
                        .setText(R.id.itemShopManagerFragmentTvCode, "经销商编码:" + entity.customerCode)
                        .setText(R.id.itemShopManagerFragmentTvLocation, "客户地址:" + entity.address)

                // Binds the click to this row's entity, whose id is what the detail screen loads.
                RxUtil.click(holder.itemView).subscribe {
                    IntentBuilder.Builder()
                            .putExtra("KEY_ID", entity.id)
                            .startParentActivity(baseActivity, ShopManagerDetailFragment::class.java)
                }
            }
        })

        mSuperRefreshManager.let {
            // The adapter is attached before autoRefresh, so the first page has somewhere to
            // render.
            it.getRecyclerView().adapter = mAdapter
            it.addDefaultItemDecoration()
            it.setEnableRefresh(true)
            it.autoRefresh()
        }
        // The fragment itself is the owner, so updates stop once it is destroyed.
        mViewModel.terminalPage.observe(this, Observer { paging ->
            handlePageData(paging)
        })
    }

    override fun initFilter() {

    }

    override fun search() {
        mViewModel.getCustomerList(currentPage)
    }

    override fun lazyLoad() {

    }
}
