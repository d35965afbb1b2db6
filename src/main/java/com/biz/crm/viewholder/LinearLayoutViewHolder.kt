/*
 * Builds a vertical LinearLayout that fills the parent's width and wraps its height, and appends
 * it to a given container so callers can fill it with child views.
 */
package com.biz.crm.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.biz.viewholder.CommonViewHolder

class LinearLayoutViewHolder constructor(itemView: View) : CommonViewHolder(itemView) {
    val linearLayout: LinearLayout

    init {
        linearLayout = LinearLayout(itemView.context)
        linearLayout.layoutParams = ViewGroup.LayoutParams(-1, -2)
        linearLayout.orientation = LinearLayout.VERTICAL
    }

    companion object {
        fun createView(viewGroup: ViewGroup): LinearLayoutViewHolder {
            // The container itself is passed as itemView, so the holder's itemView is the parent
            // and the new LinearLayout is a separate child of it.
            val linearLayout = LinearLayoutViewHolder(viewGroup)
            viewGroup.addView(linearLayout.linearLayout)
            return linearLayout
        }
    }

}
