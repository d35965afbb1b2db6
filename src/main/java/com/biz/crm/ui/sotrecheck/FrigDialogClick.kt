/*
 * Opens a bottom sheet listing "否" then "是". When an item is tapped, it writes the chosen label
 * into checkSelectTvIsFrig and stores the item's list position in that view's tag.
 */
package com.biz.crm.ui.sotrecheck

import android.view.View
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.util.Lists
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class FrigDialogClick(val fragment: CheckSelectFragment) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, Lists.newArrayList("否", "是"), object : BottomSheetDialogHolder.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                (adapter?.data?.get(position) as? String)?.let {
                    fragment.requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).text = it
                    // The tag holds the position as a string, so "否" stores "0" and "是" stores
                    // "1". A non-String item changes nothing.
                    fragment.requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).tag = position.toString()
                }
            }
        })
    }
}
