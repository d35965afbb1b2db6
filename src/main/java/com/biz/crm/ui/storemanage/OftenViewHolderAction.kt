/*
 * Opens a multi-select dialog of the seven weekdays once a visit frequency has been chosen;
 * otherwise it shows a toast asking for one first.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.entity.DateChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.biz.crm.viewholder.TextViewHolder
import com.blankj.utilcode.util.ToastUtils

import rx.functions.Action1

class OftenViewHolderAction(val fragment: StoreAddLastInfoFragment) : Action1<TextViewHolder> {

    override fun call(holder: TextViewHolder) {
        val items = mutableListOf(
            DateChooseEntity("星期一"),
            DateChooseEntity("星期二"),
            DateChooseEntity("星期三"),
            DateChooseEntity("星期四"),
            DateChooseEntity("星期五"),
            DateChooseEntity("星期六"),
            DateChooseEntity("星期日")
        )
        // The frequency key, parsed as an integer, sets the limits. A value of 1 passes 1 to
        // createDialog and -1 to setMin. Any other value, such as 3, passes -1, a minimum of 2,
        // and a max of 3 through setMaxBlock.
        fragment.oftenViewHolder?.key?.toIntOrNull()?.let { max ->
            MultiBottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, items, DayItemClickListener(items, this), if (max == 1) 1 else -1)
                .setMin(if (max == 1) -1 else 2)
                .setMaxBlock { max }

            // Returning here skips the toast, so the toast shows only when the key is missing or
            // not a number.
            return
        }

        ToastUtils.showLong("请先选择拜访频次")
    }
}
