/*
 * Handles a multi-select channel result. The chosen ids go to the fragment as groupId, and the
 * group field shows the chosen values and codes. The child channel field is then cleared, both
 * text and tag.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

/**
 * 渠道
 */
class CheckSelectFragmentOnViewCreated14LetLambda1 internal constructor(private val outer: CheckSelectFragmentOnViewCreated14) : MultiBottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data?.let { mData ->
            outer.fragment.groupId = mData.map { (it as DictTypeEntity).id }.joinToString(",")
            val view = outer.fragment.view!!
            view.findViewById<TextView>(R.id.checkSelectTvGroup)?.let { tv ->
                val groups = mData.map { it as DictTypeEntity }
                tv.text = groups.map { it.dictValue }.joinToString("、")
                tv.tag = groups.map { it.dictCode }.joinToString(",")
            }
            // 子群
            view.findViewById<TextView>(R.id.checkSelectTvChildhannel).let { tv ->
                tv.text = ""
                // The tag becomes null rather than an empty string, so the field reads as having
                // no codes.
                tv.tag = null
            }
        }
    }

}
