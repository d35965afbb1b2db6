/*
 * Shows the position names in a bottom sheet once they load; PositionItemClickListener writes the
 * picked position into the fragment's position holder. One form observes for
 * StoreAddLastInfoFragment, the other for StoreAddLastInfoTwoFragment.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context

import com.biz.crm.entity.PositionIdEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.TextViewHolder

class PositionListObserver private constructor(
    private val last: StoreAddLastInfoFragment?, private val lastTwo: StoreAddLastInfoTwoFragment?
) : Observer<List<PositionIdEntity>> {

    constructor(fragment: StoreAddLastInfoFragment) : this(fragment, null)

    constructor(fragment: StoreAddLastInfoTwoFragment) : this(null, fragment)

    internal val fragment: StoreAddLastInfoFragment get() = last!!

    /** The position holder of the fragment that this observer serves. */
    internal val positionViewHolder: TextViewHolder? get() = last?.positionViewHolder ?: lastTwo?.positionViewHolder

    override fun onChanged(list: List<PositionIdEntity>?) {
        if (lastTwo != null) {
            onChangedTwo(lastTwo, list)
            return
        }
        // The progress view is dismissed before the null check, so a null list still ends loading
        // but opens no dialog.
        fragment.dismissProgressView()
        list?.let {
            val context: Context = fragment.requireContext()
            // Names keep the entities' order, so the listener can index the list by position.
            BottomSheetDialogHolder.createDialog(context, 0, list.map { it.positionName }, PositionItemClickListener(it, this))
        }
    }

    private fun onChangedTwo(fragment: StoreAddLastInfoTwoFragment, t: List<PositionIdEntity>?) {
        fragment.dismissProgressView()
        // The progress view is dismissed even for a null list. Names keep the entities' order, and
        // the entities and this observer both go to PositionItemClickListener.
        t?.let {
            val names = it.map {it.positionName }
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, names, PositionItemClickListener(it, this))
        }
    }
}
