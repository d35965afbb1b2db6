/*
 * When the fragment is editable, a click requests shelves-display data and then opens the brand
 * ads menu.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

class BrandAdsClickListener(val fragment: BrewingCheckFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!fragment.editable) {
            return
        }
        fragment.requestShelvesDisplay(BrandAdsDialogAction(this))
    }
}
