/*
 * Opens the brand-ads picker on click while the fragment is editable, after requesting the shelves
 * display data that fills the list.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

class BrandAdsClickListener(val outer: NewBrewingCheckFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (outer.editable) {
            outer.requestShelvesDisplay(BrandAdsRequestCallback(this))
        }
    }

}
