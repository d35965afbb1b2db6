/*
 * Handles a tap in the customer picker by saving the chosen customer's name, id and code on the
 * fragment's current row and redrawing all rows.
 */
package com.biz.crm.ui.storemanage

import android.view.View

import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class CustomerItemClickListener(
    private val list: List<CustomerListEntity>,
    private val observer: CustomerObserver
) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val content = adapter?.data?.get(position) as? String
        content?.let {
            observer.fragment.currentEntity?.customerName = content
            // position indexes list directly because the picker labels are the customer names
            // mapped from it in order.
            observer.fragment.currentEntity?.customerId = list[position].id
            observer.fragment.currentEntity?.customerCode = list[position].customerCode

            // a new customer invalidates the chosen supplier
            observer.fragment.currentEntity?.supplyId = null
            observer.fragment.currentEntity?.supplyName = ""
            observer.fragment.mAdapter?.notifyDataSetChanged()
        }
    }
}
