/*
 * Builds the filter popup for the fragment's activity, anchored at the bottom with a transparent
 * background. Its pick callback is wired to fill the fragment's search fields.
 */
package com.biz.crm.ui.sotrecheck

import android.graphics.Color
import android.view.Gravity
import com.biz.crm.view.FilterPopupWindow

internal class CheckSelectFragmentPopupWindow2(val fragment: CheckSelectFragment) : () -> FilterPopupWindow {
    override fun invoke(): FilterPopupWindow {
        val window = FilterPopupWindow(fragment.requireActivity())
        window.setBackgroundColor(Color.TRANSPARENT)
        window.setPopupGravity(Gravity.BOTTOM)
        // A non-focusable popup leaves keyboard input with the fragment's views while it is shown.
        window.popupWindow.isFocusable = false
        window.block = CheckSelectFragmentPopupWindow2ApplyLambda1(window, this)
        return window
    }

}
