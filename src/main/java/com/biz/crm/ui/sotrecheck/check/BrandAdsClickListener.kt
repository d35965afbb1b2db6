/*
 * When the fragment is editable, a click requests shelves-display data and then opens the brand
 * ads menu: BrandAdsDialogAction for BrewingCheckFragment, BrandAdsRequestCallback for
 * NewBrewingCheckFragment.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

class BrandAdsClickListener private constructor(
    private val brewing: BrewingCheckFragment?, private val newBrewing: NewBrewingCheckFragment?
) : View.OnClickListener {

    constructor(fragment: BrewingCheckFragment) : this(fragment, null)

    constructor(outer: NewBrewingCheckFragment) : this(null, outer)

    val fragment: BrewingCheckFragment get() = brewing!!

    val outer: NewBrewingCheckFragment get() = newBrewing!!

    override fun onClick(v: View?) {
        if (newBrewing != null) {
            if (newBrewing.editable) {
                newBrewing.requestShelvesDisplay(BrandAdsRequestCallback(this))
            }
            return
        }
        if (!fragment.editable) {
            return
        }
        fragment.requestShelvesDisplay(BrandAdsDialogAction(this))
    }
}
