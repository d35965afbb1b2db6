/*
 * Shows the position names in a bottom sheet once they load; PositionItemClickListener writes the
 * picked position into the fragment's position holder.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context

import com.biz.crm.entity.PositionIdEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder

class PositionListObserver(internal val fragment: StoreAddLastInfoFragment) : Observer<List<PositionIdEntity>> {

    override fun onChanged(list: List<PositionIdEntity>?) {
        // The progress view is dismissed before the null check, so a null list still ends loading
        // but opens no dialog.
        fragment.dismissProgressView()
        list?.let {
            val context: Context = fragment.requireContext()
            // Names keep the entities' order, so the listener can index the list by position.
            BottomSheetDialogHolder.createDialog(context, 0, list.map { it.positionName }, PositionItemClickListener(it, this))
        }
    }
}
