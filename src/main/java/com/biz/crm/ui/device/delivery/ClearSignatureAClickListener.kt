/*
 * Click handler that calls clear on the given LinePathView signature pad when tapped.
 */
package com.biz.crm.ui.device.delivery

import android.view.View
import com.biz.crm.view.LinePathView

class ClearSignatureAClickListener(private val linePathView: LinePathView) : View.OnClickListener {
    override fun onClick(v: View?) {
        linePathView.clear()
    }
}
