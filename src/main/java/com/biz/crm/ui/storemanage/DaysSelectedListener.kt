/*
 * Writes the days picked in the multi-select sheet into text2 of the fragment's dayViewHolder, as
 * one comma-separated string of names.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.entity.DateChooseEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.biz.http.R

internal class DaysSelectedListener(
    private val selectedDays: List<DateChooseEntity>,//所有可选星期
    private val action: DayChooseAction?
) : MultiBottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(v: List<IMultiChooseEntity>?) {
        // Each chosen entity must be a DateChooseEntity or the cast throws. A null selection or a
        // null action leaves the text unchanged.
        v?.let {
            action?.fragment?.dayViewHolder?.setText(
                R.id.text2,
                it.map { i -> (i as DateChooseEntity).name }.joinToString()
            )
        }
    }
}
