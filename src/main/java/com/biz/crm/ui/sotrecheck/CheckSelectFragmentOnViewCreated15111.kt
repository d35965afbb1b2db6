/*
 * Handles a multi-select child channel result. The chosen display values are joined with "、" into
 * the child channel field's text, and their codes are joined with "," into its tag. A null result
 * leaves the field unchanged.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

/**
 * 子渠道
 */
class CheckSelectFragmentOnViewCreated15111 internal constructor(private val fragment: CheckSelectFragment) : MultiBottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data?.let { mData ->
            fragment.view!!.findViewById<TextView>(R.id.checkSelectTvChildhannel)?.let { tv ->
                val groups = mData.map { it as DictTypeEntity }
                tv.text = groups.map { it.dictValue }.joinToString("、")
                tv.tag = groups.map { it.dictCode }.joinToString(",")
            }
        }
    }

}
