/*
 * Handles a pick in the layout sheet: shows the chosen string in the layout row, saves it on the
 * view model and recomputes the layout score.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LayoutItemClickListener(private val outer: LayoutClickListener) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
        // Reads the label straight from the adapter's rows; a null adapter or a non-String row
        // leaves everything unchanged.
        val selected = adapter?.data?.get(position) as? String
        if (selected != null) {
            outer.outer.mBrewingLayoutView?.mText2?.text = selected
            outer.outer.mViewModel.userSelectedLayout = selected
            // Runs after userSelectedLayout is set, so the score uses the new choice.
            outer.outer.calculateLayoutScore()
        }
    }
}
