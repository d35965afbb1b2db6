/*
 * Shows the loaded schools' names in a bottom sheet; the pick is written by
 * SchoolPickListener.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import com.biz.crm.entity.SchoolListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder

internal class SchoolListObserver(val fragment: StoreManageEditNewFragment) : Observer<List<SchoolListEntity>> {
    override fun onChanged(list: List<SchoolListEntity>?) {
        fragment.dismissProgressView()
        if (list != null) {
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, list.map { it.schoolName },
                    SchoolPickListener(list, this))
        }
    }
}
