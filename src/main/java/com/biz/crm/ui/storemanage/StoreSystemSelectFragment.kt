/*
 * Lets the user pick a customer organization from a searchable list and hands it back to the
 * calling activity. The fragment asks its view model for organizations matching searchKey and
 * receives them through customerOrgLiveData, passing each batch to handlePageData. Tapping a row
 * sets result code 200 with the entity under the "data" extra and closes the screen.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.CustomerOrgEntity
import com.chad.library.adapter.base.BaseViewHolder

class StoreSystemSelectFragment:BaseLazySearchFilterListFragment<StoreSystemSelectViewModel>(){


    /**
     * The view model is created here, before initView observes mViewModel.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreSystemSelectViewModel::class.java)
    }

    override fun initView() {
        setTitle("选择条系")
        mAdapter = CommonAdapter(R.layout.item_system_select, object :CommonAdapter.OnItemConvertable<CustomerOrgEntity>{
            override fun convert(holder: BaseViewHolder, entity: CustomerOrgEntity) {
                holder.setText(R.id.text1,entity.customerOrgName)
                holder.itemView.setOnClickListener{
                    requireActivity().setResult(200, Intent().putExtra("data", entity))
                    finish()
                }
            }

        })
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter)
        (mSuperRefreshManager.getRecyclerView().getItemAnimator() as? DefaultItemAnimator).let {
            // Turns off change animations only when the animator is a DefaultItemAnimator, so
            // rebinding rows does not flash; any other animator is left as is.
            it?.supportsChangeAnimations = false
        }
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()
        mViewModel.customerOrgLiveData.observe(this, Observer { list ->
            handlePageData(list)
        })



    }

    override fun lazyLoad() {

    }

    override fun search() {
        mViewModel.getCustomerOrgList(searchKey)
    }

}
