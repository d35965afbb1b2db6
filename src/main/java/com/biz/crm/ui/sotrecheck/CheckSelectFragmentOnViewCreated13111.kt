/*
 * Handles a multi-select result for the fee store field. Display values are joined with "、" into
 * the field's text, and codes with "," into its tag. A null result changes nothing.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

class CheckSelectFragmentOnViewCreated13111 internal constructor(private val fragment: CheckSelectFragment) : MultiBottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data?.let { mData ->
            fragment.view!!.findViewById<TextView>(R.id.checkSelectTvFeeStore)?.let { tv ->
                val storeTypes = mData.map { it as DictTypeEntity }
                tv.text = storeTypes.map { it.dictValue }.joinToString("、")
                // Two picks with codes "1" and "2" give the tag "1,2".
                tv.tag = storeTypes.map { it.dictCode }.joinToString(",")
            }
        }
    }

}
