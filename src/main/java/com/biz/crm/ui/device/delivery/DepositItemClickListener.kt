/*
 * Applies a deposit choice by storing the position in mDepositType, telling the fragment whether
 * position 0 was chosen, and showing the label in mTextViewHolder11.
 */
package com.biz.crm.ui.device.delivery

import android.view.View

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlin.jvm.internal.Ref

class DepositItemClickListener(private val owner: ShowDepositDialogAction, private val list: Ref.ObjectRef<java.util.ArrayList<String>>) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        owner.fragment.mDepositType = position
        // Index 0 is the first option added by ShowDepositDialogAction, so it passes true, while
        // index 1 passes false.
        owner.fragment.setdepositState(position == 0, null)
        owner.fragment.mTextViewHolder11?.setText(R.id.text2, list.element!![position])
    }
}
