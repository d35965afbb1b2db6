/*
 * Opens a bottom-sheet picker of brewing layouts on click, only while the fragment is editable;
 * LayoutItemClickListener handles the pick.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View
import com.biz.crm.viewholder.BottomSheetDialogHolder

class LayoutClickListener(val outer: NewBrewingCheckFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (outer.editable) {
            val context = outer.requireContext()
            // Copies the layout set into a list so the dialog gets indexed rows in the set's
            // iteration order.
            val layout = outer.mViewModel.setBrewingLayout.toList()
            BottomSheetDialogHolder.createDialog(context, 0, layout, LayoutItemClickListener(this))
        }
    }
}
