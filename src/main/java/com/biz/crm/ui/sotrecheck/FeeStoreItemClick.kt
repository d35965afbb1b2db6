/*
 * Fills the checkSelectTvFeeStore view from a multi-select pick, with joined dictValues as text
 * and comma-joined dictCodes as tag. A null selection is ignored, and every item is cast to
 * DictTypeEntity, so the dialog must be given that type.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

internal class FeeStoreItemClick(private val fragment: SupervisionCheckSelectFragment) :
    MultiBottomSheetDialogHolder.OnItemClickListener {

    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data ?: return
        fragment.view!!.findViewById<TextView>(R.id.checkSelectTvFeeStore)?.apply {
            text = data.joinToString("、") { (it as DictTypeEntity).dictValue.orEmpty() }
            tag = data.joinToString(",") { (it as DictTypeEntity).dictCode.orEmpty() }
        }
    }
}
