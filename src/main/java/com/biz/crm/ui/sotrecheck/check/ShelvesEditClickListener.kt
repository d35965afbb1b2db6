/*
 * When the fragment is editable, a click requests shelves-display data and hands over a
 * ShelvesDialogAction to open the menu.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

/**
 * 展示区域：货架
 */
class ShelvesEditClickListener(val fragment: BrewingCheckFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!fragment.editable) {
            return
        }
        fragment.requestShelvesDisplay(ShelvesDialogAction(this))
    }
}
