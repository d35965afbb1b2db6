/*
 * Opens a bottom-sheet menu of shelf options from the view model. Picking one shows it in the
 * shelves view, saves it as the user's choice and recalculates the shelves-display score. The
 * listener supplies the fragment through apply.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import rx.functions.Action1

/**
 * 展示区域：货架，弹出菜单
 */
class ShelvesDialogAction(private val listener: ShelvesEditClickListener) : Action1<Boolean> {

    override fun call(b: Boolean) {
        listener.apply {
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0,
                fragment.mViewModel.setBrewingShelves.map { it }.toMutableList(),
                object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>?, v: View?, position: Int
                    ) {
                        // A missing adapter or a non-string item makes the click do nothing, so
                        // the score is recalculated only after a valid pick.
                        val item = adapter?.data?.get(position) as? String?
                        item?.let {
                            fragment.mBrewingShelvesView?.mText2?.text = item
                            fragment.mViewModel.userSelectedShelves = item
                            fragment.calculateShelvesDisplayScore()
                        }

                    }
                })
        }
    }
}
