/*
 * Reacts to a loaded customer list by hiding the progress view and opening a picker of customer
 * names, with CustomerItemClickListener taking the tap.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer

import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder

class CustomerObserver(val fragment: StoreAddLastInfoFragment) :
    Observer<MutableList<CustomerListEntity>> {
    override fun onChanged(t: MutableList<CustomerListEntity>?) {
        fragment.dismissProgressView()
        t?.let {
            BottomSheetDialogHolder.createDialog(
                fragment.requireContext(), 0,
                it.map { it.customerName }, CustomerItemClickListener(it, this)
            )
        }
    }
}
