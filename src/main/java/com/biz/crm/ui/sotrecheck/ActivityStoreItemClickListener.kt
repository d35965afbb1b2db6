/*
 * Fills the fragment's checkSelectTvActivityStore text view with the entries picked in a
 * multi-choice bottom sheet.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

internal class ActivityStoreItemClickListener(private val fragment: CheckSelectFragment):
        MultiBottomSheetDialogHolder.OnItemClickListener{
    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data?.let {
            fragment.view!!.findViewById<TextView>(R.id.checkSelectTvActivityStore)?.let { it ->
                it.text = data.map { (it as DictTypeEntity).dictValue }.joinToString("、")
                // The tag keeps the codes comma-joined, so codes A and B give "A,B", while the
                // text shows the values joined by 、. A null list changes nothing.
                it.tag = data.map { (it as DictTypeEntity).dictCode }.joinToString(",")
            }
        }
    }

}
