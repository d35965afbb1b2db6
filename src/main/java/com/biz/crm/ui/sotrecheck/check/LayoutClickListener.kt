/*
 * When the fragment is editable, a click requests layout data and then opens the layout menu
 * through LayoutDialogAction.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

/**
 * 布局
 */
class LayoutClickListener(val fragment: BrewingCheckFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!fragment.editable) {
            return
        }
        fragment.requestLayout(LayoutDialogAction(this))
    }
}
