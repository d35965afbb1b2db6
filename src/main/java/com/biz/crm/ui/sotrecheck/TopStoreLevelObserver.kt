/*
 * Observes the store levels asked for by the tvIsTOP picker. It dismisses the progress view and,
 * for a non-null list, opens a multi-select sheet when the screen's title is in checkList,
 * otherwise a single-select sheet of the levels' dictValue.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.Observer
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

class TopStoreLevelObserver(val fragment: SupervisionCheckSelectFragment) :
    Observer<List<DictTypeEntity>?> {
    override fun onChanged(list: List<DictTypeEntity>?) {
        fragment.dismissProgressView()
        list ?: return
        if (fragment.checkList.contains(fragment.intent?.getStringExtra("titleText"))) {
            MultiBottomSheetDialogHolder.createDialog(fragment.requireContext(), R.string.text_select_all, list,
                SupervisionCheckSelectFragmentTopMultiChooseListener(this))
        } else {
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, list.map { it.dictValue },
                SupervisionCheckSelectFragmentTopItemClickListener(list.toMutableList(), this))
        }
    }
}
