/*
 * Runs after the item request finishes: builds a bottom-sheet list from each display way's
 * dictValue and, when one is picked, shows its text in the display-ways row and stores the entry
 * on the view model.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DisplayWaysRequestCallback(val outer: DisplayWaysClickListener) : (Boolean) -> Unit {
    /**
     * The Boolean result is not read; the sheet opens whatever value arrives.
     */
    override fun invoke(p1: Boolean) {
        val itemEntity = outer.outer.mViewModel.mBrewingShelvesMainItemsEntity
        // A null entity or null displayWays list gives an empty list, so the sheet still opens
        // with no rows.
        val ways = itemEntity?.displayWays?.map { it.dictValue } ?: arrayListOf()
        BottomSheetDialogHolder.createDialog(outer.outer.requireContext(), 0, ways, object : BottomSheetDialogHolder.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // Position n selects the n-th display way, the same order the labels were built in
                // above.
                val waysEntity = outer.outer.mViewModel.mBrewingShelvesMainItemsEntity?.displayWays?.get(position)
                if (waysEntity != null) {
                    outer.outer.mBrewingDisplayWaysView?.mText2?.text = waysEntity.dictValue.toString()
                    outer.outer.mViewModel.userDisplayWays = waysEntity
                }
            }

        })
    }
}
