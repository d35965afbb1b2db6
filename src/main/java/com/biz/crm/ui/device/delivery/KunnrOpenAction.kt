/*
 * Opens a bottom sheet listing the store's kunnr names, but only while the fragment's mId is 0.
 */
package com.biz.crm.ui.device.delivery

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.TextViewHolder
import rx.functions.Action1

internal class KunnrOpenAction(val fragment: AddDeliveryFragment) : Action1<TextViewHolder> {
    override fun call(t: TextViewHolder) {
        // For any other mId the tap does nothing, so the current selection stays as it is.
        if (fragment.mId == 0) {
            val list = ArrayList<String>()
            // A null store list or kunnr list leaves the sheet empty.
            fragment.mStoreList?.kunnrs?.forEach {
                list.add(it.kunnrName)
            }
            BottomSheetDialogHolder.createDialog(
                fragment.requireContext(),
                0,
                list,
                KunnrClickListener(this, list)
            )
        }
    }
}
