/*
 * Click handler that keeps one selection across several LinearLayouts: every row's tag is cleared,
 * other TextViews are deselected, and the clicked child's index goes into the tag of the row that
 * holds it.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.LinearLayout
import android.widget.TextView

/**
 * 绑定单选事件
 * 所有行中只能选一个
 */
internal class SupervisionCheckSelectFragmentBindClick2Lambda(
        private val textView: TextView,
        private val fragment: SupervisionCheckSelectFragment,
        private val linearLayouts: Array<LinearLayout>
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        linearLayouts.forEach {
            //选单个
            //重置tag
            it.tag = null
            for (i in 0..it.childCount) {
                // Matching is by view id, so ids must be unique across all rows or several views
                // would count as the clicked one.
                if ((it.getChildAt(i) as? TextView)?.id == textView.id) {
                    //选中了当前，更新tag
                    it.tag = i
                    textView.isSelected = true
                } else {
                    (it.getChildAt(i) as? TextView)?.isSelected = false
                }
            }
        }
    }
}
