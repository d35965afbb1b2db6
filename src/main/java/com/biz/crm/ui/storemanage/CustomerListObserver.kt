/*
 * Reacts to a loaded customer list by hiding the progress view and offering the customer names in
 * a single-choice bottom sheet. The picked customer is written into the fragment's current
 * store-add parameters, and then the list adapter is refreshed.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.view.View
import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

internal class CustomerListObserver(private val fragment: StoreManageEditNewFragment) : Observer<List<CustomerListEntity>?> {
    override fun onChanged(list: List<CustomerListEntity>?) {
        fragment.dismissProgressView()
        if (list != null) {
            // Names are mapped in list order, so sheet position i indexes the same entry in list.
            // A null list shows no sheet.
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, list.map { it.customerName }, object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                    adapter?.data?.get(i)?.apply {
                        (this as? String)?.apply {
                            fragment.currentStoreAddParamEntity?.customerName = this
                            fragment.currentStoreAddParamEntity?.customerCode = list[i].customerCode
                            fragment.currentStoreAddParamEntity?.customerId = list[i].id
                            // The same customer id and name also fill the service-customer fields.
                            fragment.currentStoreAddParamEntity?.serviceCustomerId = list[i].id
                            fragment.currentStoreAddParamEntity?.serviceCustomerName = this
                            // Changing the customer clears the previously chosen supplier
                            fragment.currentStoreAddParamEntity?.supplierName = null
                            fragment.currentStoreAddParamEntity?.supplierCode = null
                            // Redraws the whole list so the new customer and the cleared supplier
                            // both show.
                            fragment.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
        }
    }
}
