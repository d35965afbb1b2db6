/*
 * Fills the checkSelectTvChildhannel view from a multi-select pick, with "、"-joined dictValues as
 * text and comma-joined dictCodes as tag. PairObserver clears this same view when a new channel
 * group is chosen, and a null selection here leaves it unchanged.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

/**
 * 子渠道 选择 列表 item 点击
 */
internal class ChildChannelItemClick(private val fragment: SupervisionCheckSelectFragment) :
    MultiBottomSheetDialogHolder.OnItemClickListener {

    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        data ?: return
        fragment.view!!.findViewById<TextView>(R.id.checkSelectTvChildhannel)?.apply {
            text = data.joinToString("、") { (it as DictTypeEntity).dictValue.orEmpty() }
            tag = data.joinToString(",") { (it as DictTypeEntity).dictCode.orEmpty() }
        }
    }
}
