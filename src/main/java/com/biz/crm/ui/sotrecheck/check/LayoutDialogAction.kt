/*
 * Opens a bottom-sheet menu of layout options from the view model. Picking one shows it in the
 * layout view, saves it as the user's choice and recalculates the layout score, which also depends
 * on the user proportion. The listener supplies the fragment through apply.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import rx.functions.Action1

/**
 * 布局：弹出菜单
 */
class LayoutDialogAction(private val listener: LayoutClickListener) : Action1<Boolean> {

    override fun call(b: Boolean) {
        listener.apply {
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0,
                fragment.mViewModel.setBrewingLayout.map { it }.toMutableList(),
                object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                        v: View?,
                        position: Int
                    ) {
                        // A missing adapter or a non-string item makes the click do nothing,
                        // leaving the previous layout and score unchanged.
                        val item = adapter?.data?.get(position) as? String?
                        item?.let {
                            fragment.mBrewingLayoutView?.mText2?.text = item
                            fragment.mViewModel.userSelectedLayout = item
                            fragment.calculateLayoutScore()
                        }
                    }
                })
        }
    }
}
