/*
 * Handles a multi-select result for the activity store field. The chosen display values are joined
 * with "、" into the field's text, and their codes are joined with "," into its tag. A null result
 * leaves the field unchanged.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

class CheckSelectFragmentOnViewCreated12111 internal constructor(
        private val fragment: CheckSelectFragment
) : MultiBottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data?.let {
            fragment.view!!.findViewById<TextView>(R.id.checkSelectTvActivityStore)?.let { tv ->
                val storeTypes = data.map { it as DictTypeEntity }
                tv.text = storeTypes.map { it.dictValue }.joinToString("、")
                tv.tag = storeTypes.map { it.dictCode }.joinToString(",")
            }
        }
    }

}
