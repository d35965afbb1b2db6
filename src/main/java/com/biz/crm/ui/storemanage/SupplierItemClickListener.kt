/*
 * Handles a tap in the supplier picker by copying the chosen supplier's name and id into the
 * fragment's current row, then redrawing all rows.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SupplierItemClickListener(
    private val list: List<SupplierListEntity>,
    private val observer: SupplierListObserver
) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
        val content = adapter?.data?.get(i) as? String
        content?.let {
            observer.fragment.currentEntity?.supplyName = it
            // Index i lines up with list because the labels were mapped from it in order. Index 0
            // is the entry SupplierListObserver built from the row's own customer.
            observer.fragment.currentEntity?.supplyId = list[i].id
            observer.fragment.mAdapter?.notifyDataSetChanged()
        }
    }
}
