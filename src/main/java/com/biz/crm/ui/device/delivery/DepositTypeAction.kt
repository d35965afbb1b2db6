/*
 * Opens a bottom sheet offering two fixed deposit options whenever its text row is tapped.
 */
package com.biz.crm.ui.device.delivery

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.TextViewHolder
import rx.functions.Action1

internal class DepositTypeAction(val fragment:AddDeliveryFragment) : Action1<TextViewHolder> {
    override fun call(t: TextViewHolder) {
        val list = ArrayList<String>().apply {
            add("收押")
            add("免押")
        }
        // The same list goes to the listener, so a tapped index lines up with the label that was
        // shown.
        BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, list, DepositTypeClickListener(this,list))
    }
}
