/*
 * Wipes every stroke from the second signature pad so it can be redrawn.
 */
package com.biz.crm.ui.device.delivery

import android.view.View
import com.biz.crm.view.LinePathView

internal class ClearSignBClickListener(private val linePathView: LinePathView) : View.OnClickListener {
    override fun onClick(p0: View?) {
        linePathView.clear()
    }
}
