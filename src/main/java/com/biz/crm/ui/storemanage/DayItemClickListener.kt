/*
 * Takes the multi-select result from the weekday dialog and writes the chosen names, comma-joined,
 * into the fragment's day row.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.entity.DateChooseEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.biz.http.R

class DayItemClickListener(
    private val items: List<DateChooseEntity>,
    private val owner: OftenViewHolderAction
) : MultiBottomSheetDialogHolder.OnItemClickListener {

    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        // A null result leaves the row untouched, as does a missing dayViewHolder.
        data ?: return

        val viewHolder = owner.fragment.dayViewHolder ?: return
        // Each entry is cast to DateChooseEntity, so the dialog must hold only those.
        viewHolder.setText(R.id.text2, data.map { (it as DateChooseEntity).name }.joinToString())
    }
}
