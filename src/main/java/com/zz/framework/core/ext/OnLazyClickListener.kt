/*
 * Click listener whose default onClick passes a click on to onLazyClick only when the view's
 * clickEnable debounce check allows it.
 */
package com.zz.framework.core.ext

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //只处理时间内的第一次点击
        if (v != null && v.clickEnable()) {
            onLazyClick(v)
        }
    }

    fun onLazyClick(v: View)
}
