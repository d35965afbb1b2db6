/*
 * Click handler that opens a bottom-sheet dialog offering "否" and "是" and writes the pick into the
 * tvIsTopMonth view: the text shows the label and the tag holds its position as a string.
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
internal final class CheckSelectFragmentTopMonthLambda(
		 private val fragment: com.biz.crm.ui.sotrecheck.CheckSelectFragment, ) : (android.widget.TextView) -> Unit {
	override fun invoke(it: TextView) {
			    BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, Lists.newArrayList("否", "是"), object:
                BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
                    // The item is read from the adapter's data, so position 0 gives text "否" and
                    // tag "0", and position 1 gives "是" and "1"; non-String items leave the view
                    // unchanged.
                    val item = adapter?.data?.get(position)
                    if (item is String) {
                        fragment.requireView().findViewById<TextView>(R.id.tvIsTopMonth).text = item
                        fragment.requireView().findViewById<TextView>(R.id.tvIsTopMonth).tag = position.toString()
                    }
                }
            })
	}
}
