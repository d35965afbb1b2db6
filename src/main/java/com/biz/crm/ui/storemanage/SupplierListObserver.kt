/*
 * Reacts to a loaded supplier list by hiding the progress view and opening a single-choice picker
 * of terminal names for the current row.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer

import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder

class SupplierListObserver(val fragment: StoreAddLastInfoFragment) :
    Observer<MutableList<SupplierListEntity>> {
    override fun onChanged(t: MutableList<SupplierListEntity>?) {
        fragment.dismissProgressView()
        t?.let {
            // The received list is changed in place: an entry built from the current row's
            // customer is put first, so the picker's first label comes from that entry.
            it.add(0, SupplierListEntity(fragment.currentEntity?.customerId, fragment.currentEntity?.customerName))
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0,
                it.map { it.terminalName }, SupplierItemClickListener(it, this)
            )
        }
    }
}
