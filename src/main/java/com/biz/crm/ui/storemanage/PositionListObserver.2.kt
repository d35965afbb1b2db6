/*
 * Observes a list of positions: when it arrives, the progress view is hidden and a bottom-sheet
 * dialog lists each position's name.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import com.biz.crm.entity.PositionIdEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder

internal class PositionListObserver(private val fragment: StoreAddLastInfoTwoFragment) : Observer<List<PositionIdEntity>> {
    override fun onChanged(t: List<PositionIdEntity>?) {
        fragment.dismissProgressView()
        // The progress view is dismissed even for a null list. Names keep the entities' order, and
        // the entities and this observer both go to PositionItemClickListener.
        t?.let {
            val names = it.map {it.positionName }
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, names, PositionItemClickListener(it, this))
        }
    }
}
