/*
 * Handles a tap on the visit-day field by building the seven weekday choices and opening a
 * multi-select bottom sheet set up from the frequency in the fragment's oftenViewHolder key.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.entity.DateChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.biz.crm.viewholder.TextViewHolder
import com.blankj.utilcode.util.ToastUtils
import rx.functions.Action1

internal class DayChooseAction(val fragment: StoreAddLastInfoTwoFragment) :
    Action1<TextViewHolder> {
    override fun call(t: TextViewHolder?) {
        val list = mutableListOf(
            DateChooseEntity("星期一"),
            DateChooseEntity("星期二"),
            DateChooseEntity("星期三"),
            DateChooseEntity("星期四"),
            DateChooseEntity("星期五"),
            DateChooseEntity("星期六"),
            DateChooseEntity("星期日")
        )

        // The key must parse as an Int; a missing holder, null key or non-numeric key falls
        // through to the toast. Inside apply, this is the frequency, so the listener needs
        // this@DayChooseAction.
        fragment.oftenViewHolder?.key?.toIntOrNull()?.apply {
            // Frequency 1 passes 1 as the last argument and -1 to setMin. Any other value, e.g.
            // 3, passes -1 and 2, and VisitDayLimitToast(3) becomes the max block.
            MultiBottomSheetDialogHolder.createDialog(
                fragment.requireContext(),
                0,
                list,
                DaysSelectedListener(list, this@DayChooseAction),
                if (this == 1) 1 else -1
            ).setMin(if (this == 1) -1 else 2).setMaxBlock(VisitDayLimitToast(this))
        } ?: ToastUtils.showLong("请先选择拜访频次")
    }
}
