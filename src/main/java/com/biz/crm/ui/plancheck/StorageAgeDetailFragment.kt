/*
 * Shows one stock-age check record. The fragment asks its view model to load the record by the id
 * and visit id taken from the intent, then observes the resulting LiveData and builds the page by
 * appending rows to mLinearLayout. Header rows come first, then one inflated card for each
 * product.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.HistoryListEntity
import com.biz.crm.viewholder.TextViewHolder

class StorageAgeDetailFragment : BaseConfigFragment<StorageAgeDetailViewModel>() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StorageAgeDetailViewModel::class.java)
    }

    override fun initView(view: View?) {
        super.initView(view)
        setTitle("库存货龄盘点详情")
        // Either extra may be absent; the null values go to the request unchanged.
        mViewModel.findDataHistoryList(intent?.getStringExtra("KEY_ID"), intent?.getStringExtra("visitId"))
        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed; a null
        // emission adds nothing.
        mViewModel.reportInfoListLiveData.observe(viewLifecycleOwner, Observer<HistoryListEntity> { t ->
            t?.apply {
                mLinearLayout.removeAllViews()
                TextViewHolder.createView(mLinearLayout, this.terminalName, "")
                TextViewHolder.createView(mLinearLayout, "盘点时间:", this.updateDate)
                TextViewHolder.createView(mLinearLayout, "创建人:", this.createName)
                TextViewHolder.createView(mLinearLayout, "数量统计(箱):", this.boxNum)
                this.proList?.forEach {
                    // With attachToRoot false the card gets mLinearLayout's layout params but is
                    // added only by the explicit addView below.
                    val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_storage_age_detail, mLinearLayout, false)
                    itemView.findViewById<TextView>(R.id.itemStorageAgeDetailTvTitle).text = it.productInfoName
                    itemView.findViewById<TextView>(R.id.itemStorageAgeDetailTvTime).text = "生产年月:${it.productDate}"
                    itemView.findViewById<TextView>(R.id.itemStorageAgeDetailTvOld).text = "货龄:${it.stockAgeInfo}"
                    itemView.findViewById<TextView>(R.id.itemStorageAgeDetailTvCount).text = "数量:${it.num}"
                    mLinearLayout.addView(itemView)
                }
            }
        })
    }
}
