/*
 * Click handler that makes the TextViews in one LinearLayout act as a single choice that can be
 * toggled off, with the layout's tag holding the selected child's index.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.LinearLayout
import android.widget.TextView

/**
 * 绑定单选事件
 */
internal class SupervisionCheckSelectFragmentBindClickLambda(
    private val textView: TextView,
    private val index: Int,
    private val linearLayout: LinearLayout
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        //如果当前是选中，则取消选中
        if (textView.isSelected) {
            textView.isSelected = false
        } else {
            // If the tag is not an Int, as before the first pick, no earlier choice is cleared.
            val tag = linearLayout.tag
            if (tag is Int) {
                (linearLayout.getChildAt(tag) as? TextView)?.isSelected = false
            }
            textView.isSelected = true
            linearLayout.tag = index
        }
    }
}
