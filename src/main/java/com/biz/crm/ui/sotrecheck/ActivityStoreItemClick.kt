/*
 * Writes the items picked in a multi-select dialog into the checkSelectTvActivityStore view.
 * Labels joined with "、" become the text and codes joined with "," become the tag, so picking
 * codes a and b gives the tag "a,b".
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

internal class ActivityStoreItemClick(private val fragment: SupervisionCheckSelectFragment) :
    MultiBottomSheetDialogHolder.OnItemClickListener {

    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data ?: return
        fragment.view!!.findViewById<TextView>(R.id.checkSelectTvActivityStore)?.apply {
            text = data.joinToString("、") { (it as DictTypeEntity).dictValue.orEmpty() }
            tag = data.joinToString(",") { (it as DictTypeEntity).dictCode.orEmpty() }
        }
    }
}
