/*
 * Builds the store names from fragment.mStoreList.kunnrs and shows them in a bottom sheet whose
 * picks go to StoreItemClickListener.
 */
package com.biz.crm.ui.device.delivery

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.TextViewHolder

import kotlin.jvm.internal.Ref

import rx.functions.Action1

class ShowStoreDialogAction(val fragment: EditDeliveryFragment) : Action1<TextViewHolder> {
    override fun call(textViewHolder: TextViewHolder?) {
        // The Ref wrapper is shared with the listener, so it can look up the tapped name by
        // position.
        val list = Ref.ObjectRef<java.util.ArrayList<String>>()
        list.element = java.util.ArrayList()
        // If mStoreList or kunnrs is null, the sheet opens with an empty list.
        fragment.mStoreList?.kunnrs?.forEach {
            list.element?.add(it.kunnrName)
        }

        /**
         * 显示底部对话框
         */
        BottomSheetDialogHolder.createDialog(
                fragment.requireContext(),
                0,
                list.element!!,
                StoreItemClickListener(this, list)
        )
    }
}
