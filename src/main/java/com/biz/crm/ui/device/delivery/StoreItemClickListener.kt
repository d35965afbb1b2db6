/*
 * Handles a pick from the store bottom sheet by writing the chosen name into mTextViewHolder8 and
 * the matching kunnr into fragment.mKunnr.
 */
package com.biz.crm.ui.device.delivery

import android.view.View

import com.biz.crm.ext.getNonNullString
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlin.jvm.internal.Ref

class StoreItemClickListener(private val owner: ShowStoreDialogAction, private val list: Ref.ObjectRef<java.util.ArrayList<String>>) : BottomSheetDialogHolder.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // position indexes both the shown names and mStoreList.kunnrs because the names were built
        // from kunnrs in order; for example, position 2 selects the third store in both.
        owner.fragment.mTextViewHolder8?.setText(R.id.text2, list.element!![position])
        owner.fragment.mKunnr = owner.fragment.mStoreList?.kunnrs?.get(position)?.kunnr.getNonNullString()
    }
}
