/*
 * Builds a horizontal row of equal-width, centred TextViews, one per string, and adds it to a
 * parent. The row is wrapped so its texts can later be read back or replaced. getText and bindText
 * both walk the children by index, in the order createView added them.
 */
package com.biz.crm.viewholder

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.ext.dp2px

class HorizontalViewHolder(val linearLayout: LinearLayout) {

    fun getText(): MutableList<String> {
        val list = mutableListOf<String>()
        val childCount = linearLayout.childCount
        for (i in 0 until childCount) {
            val view = linearLayout.getChildAt(i)
            val tv = view as? TextView
            // A child that is not a TextView, or has no text, yields an empty string. The result
            // therefore always has one entry per child.
            val content = tv?.text?.toString() ?: ""
            list.add(content)
        }
        return list
    }

    fun bindText(content: MutableList<String>) {
        val childCount = linearLayout.childCount
        // A list is applied only when it has exactly one string per child. With 4 children and 3
        // strings, nothing changes.
        if (childCount != content.size) return
        (0 until childCount).forEach { i: Int ->
            val view = linearLayout.getChildAt(i)
            val tv = view as? TextView
            tv?.text = content[i]
        }
    }

    companion object {
        @JvmStatic
        fun createView(viewGroup: ViewGroup, content: MutableList<String>): HorizontalViewHolder {
            val linearLayout: LinearLayout = LinearLayout(viewGroup.context)
            linearLayout.layoutParams = ViewGroup.LayoutParams(-1, -2)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            content.forEach { s: String ->
                val tv = TextView(linearLayout.context)
                tv.setPadding(0, 6.dp2px(), 0, 6.dp2px())
                // A width of 0 with weight 1 splits the row evenly, so with three strings each
                // gets a third of the width. A height of -1 makes each child as tall as the row.
                tv.layoutParams = LinearLayout.LayoutParams(0, -1, 1F)
                tv.text = s
                tv.gravity = Gravity.CENTER
                tv.setTextColor(ContextCompat.getColor(tv.context, R.color.color_333333))
                tv.setBackgroundColor(ContextCompat.getColor(tv.context, R.color.color_b9b9b9))
                linearLayout.addView(tv)
            }
            viewGroup.addView(linearLayout)

            return HorizontalViewHolder(linearLayout)
        }
    }
}
