/*
 * Shows a bottom sheet that lists the dictValue of each display way on the view model's current
 * entity. When a row is picked, the chosen way is written to the fragment's label and stored in
 * the view model.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import rx.functions.Action1

/**
 * 陈列方式回调
 *
 */
internal class BrewingCheckDisplayWaysCallback(internal val listener: BrewingCheckEditClickListener): Action1<Boolean> {
    override fun call(t: Boolean?) {
        BottomSheetDialogHolder.createDialog(
                listener.fragment.requireContext(),
                0,
                ((listener.fragment.mViewModel.mBrewingShelvesMainItemsEntity?.displayWays?.map {
                    it.dictValue
                }) as List<String>?) ?: arrayListOf(),
                object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(
                            baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                            view: View?,
                            position: Int
                    ) {
                        // Position indexes the same displayWays list that built the sheet, so a
                        // tapped row maps directly to its entry.
                        listener.fragment.mViewModel.mBrewingShelvesMainItemsEntity?.displayWays?.get(
                                position
                        )?.let {

                            listener.fragment.mBrewingDisplayWaysView?.mText2?.text = it.dictValue.toString()
                            listener.fragment.mViewModel.userDisplayWays = it
                        }
                    }
                })
    }
}
