/*
 * Reacts to a loaded brand list by hiding the progress view and opening a multi-choice picker over
 * the entries, with BrandItemClickListener taking the result.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer

import com.biz.crm.entity.BrandChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

class BrandObserver(val fragment: StoreAddLastInfoFragment) :
    Observer<MutableList<BrandChooseEntity>> {
    override fun onChanged(t: MutableList<BrandChooseEntity>?) {
        fragment.dismissProgressView()
        t?.let {
            MultiBottomSheetDialogHolder.createDialog(
                fragment.requireContext(),
                0, it, BrandItemClickListener(this)
            )
        }
    }
}
