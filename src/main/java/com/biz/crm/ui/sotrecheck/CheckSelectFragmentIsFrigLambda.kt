/*
 * Opens a bottom-sheet dialog with the options "否" and "是" and records the choice in
 * checkSelectTvIsFrig, with the label as the text and the list position as a string tag, so later
 * code can read the choice from the tag.
 */
package com.biz.crm.ui.sotrecheck

import android.view.View
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.util.Lists
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Shows a yes/no choice and stores the chosen index in the view's tag.
 */
internal final class CheckSelectFragmentIsFrigLambda(
		 private val fragment: com.biz.crm.ui.sotrecheck.CheckSelectFragment, ) : kotlin.jvm.functions.Function1<android.widget.TextView, kotlin.Unit> {
	override fun invoke(it: TextView) {
				 BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, Lists.newArrayList("否", "是"), object:
                BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
                    // Picking the second row sets text "是" and tag "1"; if the adapter or its data
                    // is null, or the item is not a String, nothing is written.
                    val item = adapter?.data?.get(position)
                    if (item is String) {
                        fragment.requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).text = item
                        fragment.requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).tag = position.toString()
                    }
                }
            })
	}
}
