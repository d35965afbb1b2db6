/*
 * Passes each touch to the row's item view and returns that view's result, so the row's click
 * handling receives the touch.
 */
package com.biz.crm.ui.plancheck.check

import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder

/**
 * 将嵌套列表的触摸事件转交给条目视图处理
 */
class ChildListTouchListener(private val holder: BaseViewHolder) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return holder.itemView.onTouchEvent(event)
    }

}
