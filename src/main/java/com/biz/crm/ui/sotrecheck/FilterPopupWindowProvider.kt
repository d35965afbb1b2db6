/*
 * Each invoke builds a new FilterPopupWindow for the fragment's activity, with a transparent
 * background and bottom gravity, wired to copy a chosen suggestion into an input field.
 */
package com.biz.crm.ui.sotrecheck

import android.graphics.Color
import android.view.Gravity
import android.widget.EditText
import com.biz.crm.R
import com.biz.crm.view.FilterPopupWindow

internal  class FilterPopupWindowProvider(private val fragment: CheckSelectFragment): () -> FilterPopupWindow{
    override fun invoke(): FilterPopupWindow = fragment.requireActivity().let {
        FilterPopupWindow(it).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setPopupGravity(Gravity.BOTTOM)
            popupWindow.apply {
                // The popup is left non-focusable so that focus stays outside it.
                isFocusable = false
            }
            // When currentType is "customer", customerName goes into checkSelectEtName; otherwise
            // fullname goes into checkSelectEtProject. The cursor is placed at the end of the
            // text, or at 0 when the name is null.
            block = {
                if (currentType == "customer") {
                    fragment.view!!.findViewById<EditText>(R.id.checkSelectEtName)?.apply {
                        setText(it.customerName)
                        setSelection(it.customerName?.length ?: 0)
                    }
                } else {
                    fragment.view!!.findViewById<EditText>(R.id.checkSelectEtProject)?.apply {
                        setText(it.fullname)
                        setSelection(it.fullname?.length?: 0)
                    }
                }
            }
        }
    }
}
