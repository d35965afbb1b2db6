/*
 * Builds a fresh non-focusable, bottom-anchored FilterPopupWindow with a transparent background on
 * every invoke. It can be used wherever a () -> FilterPopupWindow factory is expected.
 */
package com.biz.crm.ui.sotrecheck

import android.graphics.Color
import android.view.Gravity
import android.widget.EditText
import com.biz.crm.R
import com.biz.crm.view.FilterPopupWindow

internal class PopupWindowFactory(private val fragment: SupervisionCheckSelectFragment) :
    () -> FilterPopupWindow {

    override fun invoke(): FilterPopupWindow {
        return FilterPopupWindow(fragment.requireActivity()).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setPopupGravity(Gravity.BOTTOM)
            popupWindow.isFocusable = false
            block = {
                // Picks are copied into the name field only while currentType is "customer". The
                // cursor goes to the end of the name, or to 0 when the name is null.
                if (currentType == "customer") {
                    fragment.view!!.findViewById<EditText>(R.id.checkSelectEtName)?.apply {
                        setText(it.customerName)
                        setSelection(it.customerName?.length ?: 0)
                    }
                }
            }
        }
    }
}
