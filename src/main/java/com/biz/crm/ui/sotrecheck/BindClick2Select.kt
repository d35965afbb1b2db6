/*
 * Marks textView as the one selected view across all containers: each container's tag is reset to
 * null, then set to the index of the child sharing textView's id, and every other TextView child
 * is deselected.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.LinearLayout
import android.widget.TextView

internal class BindClick2Select(val textView: TextView, val fragment: CheckSelectFragment, val containers: Array<LinearLayout>) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        containers.forEachIndexed { index, linearLayout ->
            var subIndex: Int? = null
            linearLayout.tag = subIndex
            for (i in 0..linearLayout.childCount) {
                val toggleBtn = linearLayout.getChildAt(i) as? TextView
                // Matching uses the id of the constructor's textView, not the clicked p1.
                if (toggleBtn?.id == textView.id) {
                    linearLayout.tag = i
                    textView.isSelected = true
                } else {
                    (linearLayout?.getChildAt(i) as? TextView)?.isSelected = false
                }
            }
        }
    }
}
