/*
 * Opens the display-way selection after the fragment requests its items, but ignores clicks while
 * the fragment is not editable.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

/**
 * 酒企陈列检查录入ClickListener
 *
 */
internal class BrewingCheckEditClickListener(internal val fragment: BrewingCheckFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        if (!fragment.editable) {
            return
        }

        fragment.requestItems(BrewingCheckDisplayWaysCallback(this))

    }
}
