/*
 * Writes the entries picked in a multi-choice bottom sheet into checkSelectTvChildhannel, the view
 * that ChannelObserver clears whenever groups change.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

internal class ChildChannelItemClickListener(private val fragment: CheckSelectFragment):
        MultiBottomSheetDialogHolder.OnItemClickListener{
    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data?.let {
            fragment.view!!.findViewById<TextView>(R.id.checkSelectTvChildhannel)?.let { it ->
                it.text = data.map { (it as DictTypeEntity).dictValue }.joinToString("、")
                // The codes stay comma-joined in the tag and the values show joined by 、. Every
                // entry must be a DictTypeEntity, or the cast throws.
                it.tag = data.map { (it as DictTypeEntity).dictCode }.joinToString(",")
            }
        }
    }

}
