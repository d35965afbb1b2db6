/*
 * Opens the display-ways picker on click, but only while the fragment is editable, by first
 * requesting item data.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

class DisplayWaysClickListener(val outer: NewBrewingCheckFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (outer.editable) {
            outer.requestItems(DisplayWaysRequestCallback(this))
        }
    }
}
