package com.biz.crm.ui.sotrecheck

import android.widget.LinearLayout
import android.widget.TextView

/**
 * Click handler for one option in a single-choice row, where the parent's tag records which child
 * is selected.
 */
internal class BindClickToggle(val textView: TextView, val index: Int, val parent: LinearLayout) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        // Clicking the selected view deselects it, clears the parent's tag and returns.
        if (textView.isSelected) {
            textView.isSelected = false
            parent.tag = null
            return
        }
        // the parent's tag holds the index of the currently selected child
        val preIndex = parent.tag as? Int
        if (preIndex != null) {
            val oldTagView = parent.getChildAt(preIndex) as? TextView
            oldTagView?.isSelected = false
        }

        textView.isSelected = true

        parent.tag = index
    }

}
