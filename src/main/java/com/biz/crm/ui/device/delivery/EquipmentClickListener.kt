/*
 * Applies an equipment pick from the bottom sheet to the fragment, then asks the view model to
 * search by that equipment.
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

internal class EquipmentClickListener(private val owner: EquipmentBeanObserver,private val paging:BasePaging<EquipmentBean>?) :
    BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
            // Each field re-reads paging.list at the tapped position, which matches the name list
            // EquipmentBeanObserver built; equipCode comes from model and falls back to an empty
            // string.
            owner.fragment.equipCode = paging?.list?.get(position)?.model?:""
            owner.fragment.mTextViewHolder9?.setText(R.id.text2,paging?.list?.get(position)?.name)
            owner.fragment.mTextViewHolder10?.setText(R.id.text2,paging?.list?.get(position)?.manufacturerName)
            owner.fragment.mEquipmentId = paging?.list?.get(position)?.id.getNonNullString()
            // This runs last so the search uses the equipCode just stored, together with the
            // fragment's targetId.
            owner.fragment.mViewModel.searchByEquip(owner.fragment.equipCode,owner.fragment.targetId)
    }
}
