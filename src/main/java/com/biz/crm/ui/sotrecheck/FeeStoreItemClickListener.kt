/*
 * Puts the selection from a multi-choice bottom sheet into the fragment's checkSelectTvFeeStore
 * view.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

internal class FeeStoreItemClickListener(private val fragment: CheckSelectFragment):
        MultiBottomSheetDialogHolder.OnItemClickListener{
    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data?.let {
            // fragment.view!! throws if the fragment has no view, and a missing TextView just
            // skips the update. The text lists the values with 、 and the tag lists the codes with
            // commas.
            fragment.view!!.findViewById<TextView>(R.id.checkSelectTvFeeStore)?.let { it ->
                it.text = data.map { (it as DictTypeEntity).dictValue }.joinToString("、")
                it.tag = data.map { (it as DictTypeEntity).dictCode }.joinToString(",")
            }
        }
    }

}
