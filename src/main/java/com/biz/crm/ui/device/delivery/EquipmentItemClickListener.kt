/*
 * Applies an equipment pick: the chosen item's name and model go into mTextViewHolder9 and
 * mTextViewHolder10, and its id goes into fragment.mEquipmentId.
 */
package com.biz.crm.ui.device.delivery

import android.view.View

import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.device.bean.EquipmentBean
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.BasePaging
import com.biz.http.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class EquipmentItemClickListener(private val owner: EquipmentObserver, private val paging: BasePaging<EquipmentBean>?) : BottomSheetDialogHolder.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // position matches paging.list because EquipmentObserver built the shown names from that
        // list in the same order, so position 1 reads the second item for all three fields.
        owner.fragment.mTextViewHolder9?.setText(R.id.text2, paging?.list?.get(position)?.name)
        owner.fragment.mTextViewHolder10?.setText(R.id.text2, paging?.list?.get(position)?.model)
        owner.fragment.mEquipmentId = paging?.list?.get(position)?.id.getNonNullString()
    }
}
