/*
 * Opens a bottom sheet with two fixed deposit options and routes the pick to
 * DepositItemClickListener.
 */
package com.biz.crm.ui.device.delivery

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.TextViewHolder

import kotlin.jvm.internal.Ref

import rx.functions.Action1

class ShowDepositDialogAction(val fragment: EditDeliveryFragment) : Action1<TextViewHolder> {
    override fun call(textViewHolder: TextViewHolder?) {
        val list = Ref.ObjectRef<java.util.ArrayList<String>>()
        list.element = java.util.ArrayList()
        // Keep this order, because the listener treats index 0 as the first entry; mDepositType 0
        // means this option and 1 means the next.
        list.element!!.add("收押")
        list.element!!.add("免押")

        /**
         * 显示底部对话框
         */
        BottomSheetDialogHolder.createDialog(
                fragment.requireContext(),
                0,
                list.element!!,
                DepositItemClickListener(this, list)
        )
    }
}
