/*
 * Handles a pick in the supplier sheet. The name comes from the sheet adapter's data and the code
 * from the same index in the supplier list. These line up because the names were mapped from that
 * list, so index 0 is the customer entry.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class SupplierItemClickListener(private val list: MutableList<SupplierListEntity>, private val observer: SupplierObserver) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val name = adapter?.data?.get(position) as? String
        name?.let {
            observer.fragment.currentStoreAddParamEntity?.supplierName = it
            observer.fragment.currentStoreAddParamEntity?.supplierCode = list[position].id
            observer.fragment.adapter?.notifyDataSetChanged()
        }
    }
}
