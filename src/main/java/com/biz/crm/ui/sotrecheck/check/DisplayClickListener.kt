/*
 * When the fragment is editable, a click requests shelves-display data and hands over a
 * DisplayDialogAction to open the menu.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

/**
 * 展示区域：展示面积
 */
class DisplayClickListener(val fragment: BrewingCheckFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!fragment.editable) {
            return
        }
        fragment.requestShelvesDisplay(DisplayDialogAction(this))
    }
}
