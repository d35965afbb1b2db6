/*
 * Wipes every stroke from the first signature pad so it can be redrawn.
 */
package com.biz.crm.ui.device.delivery

import android.view.View
import com.biz.crm.view.LinePathView

internal class ClearSignAClickListener(private val linePathView: LinePathView) : View.OnClickListener {
    override fun onClick(p0: View?) {
        linePathView.clear()
    }
}
