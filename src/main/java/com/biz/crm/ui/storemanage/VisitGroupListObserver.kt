/*
 * When the visit group list arrives, hides the progress view and, for a non-null list, opens a
 * bottom sheet of group names whose taps go to a LineNumItemClickListener given this observer.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import com.biz.crm.entity.VisitGroupEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder

class VisitGroupListObserver(internal val fragment: StoreManageEditNewFragment) : Observer<List<VisitGroupEntity>> {
    override fun onChanged(list: List<VisitGroupEntity>?) {
        fragment.dismissProgressView()
        if (list != null) {
            BottomSheetDialogHolder.createDialog(
                fragment.requireContext(),
                0,
                list.map { it.groupName },
                LineNumItemClickListener(
                    this
                )
            )
        }
    }
}
