/*
 * Shows a picker of customer names once the customer list arrives, and copies the chosen customer
 * into the fragment's pending store parameters. The observer first hides the progress view; a null
 * list stops there and no dialog opens. Because the dialog's names come from mapping customerList
 * in order, a tapped position also indexes the matching entry in customerList.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.view.View

import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

private class StoreManageEditNewFragmentCustomerObserver(private val fragment: StoreManageEditNewFragment) :
    Observer<List<CustomerListEntity>> {
    override fun onChanged(customerList: List<CustomerListEntity>?) {
        fragment.dismissProgressView()
        if (customerList != null) {
            // Passes 0 as the second argument, and the label list is customerList mapped to
            // customerName in the same order.
            BottomSheetDialogHolder.createDialog(
                fragment.requireContext(),
                0,
                customerList.map { it.customerName },
                object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        (adapter?.data?.get(position) as? String)?.apply {
                            fragment.currentStoreAddParamEntity?.customerName = this
                            fragment.currentStoreAddParamEntity?.customerCode =
                                customerList[position].customerCode
                            fragment.currentStoreAddParamEntity?.customerId =
                                customerList[position].id
                            // Every customer pick sets the supplier name and code to null, so a
                            // supplier has to be chosen again after the customer changes.
                            fragment.currentStoreAddParamEntity?.supplierName = null
                            fragment.currentStoreAddParamEntity?.supplierCode = null
                            // Refreshes the whole list so the new customer and the cleared
                            // supplier are shown.
                            fragment.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            )
        }
    }
}
