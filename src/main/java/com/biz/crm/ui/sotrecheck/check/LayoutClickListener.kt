/*
 * When the fragment is editable, a click opens the layout menu: for BrewingCheckFragment it
 * requests layout data first and goes through LayoutDialogAction; for NewBrewingCheckFragment it
 * lists the view model's layout set at once and LayoutItemClickListener handles the pick.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View
import com.biz.crm.viewholder.BottomSheetDialogHolder

/**
 * 布局
 */
class LayoutClickListener private constructor(
    private val brewing: BrewingCheckFragment?, private val newBrewing: NewBrewingCheckFragment?
) : View.OnClickListener {

    constructor(fragment: BrewingCheckFragment) : this(fragment, null)

    constructor(outer: NewBrewingCheckFragment) : this(null, outer)

    val fragment: BrewingCheckFragment get() = brewing!!

    val outer: NewBrewingCheckFragment get() = newBrewing!!

    override fun onClick(v: View?) {
        if (newBrewing != null) {
            if (newBrewing.editable) {
                val context = newBrewing.requireContext()
                // Copies the layout set into a list so the dialog gets indexed rows in the set's
                // iteration order.
                val layout = newBrewing.mViewModel.setBrewingLayout.toList()
                BottomSheetDialogHolder.createDialog(context, 0, layout, LayoutItemClickListener(this))
            }
            return
        }
        if (!fragment.editable) {
            return
        }
        fragment.requestLayout(LayoutDialogAction(this))
    }
}
