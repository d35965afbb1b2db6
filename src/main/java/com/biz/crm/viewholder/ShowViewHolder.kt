/*
 * Creates two-text order display rows, either a header or a content row. Each factory inflates its
 * layout, appends it straight to the parent and wraps it in a holder that adds no behaviour of its
 * own.
 */
package com.biz.crm.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.biz.crm.R
import com.biz.viewholder.CommonViewHolder

class ShowViewHolder(itemView: View) : CommonViewHolder(itemView) {
  companion object {
    fun createShow2HeaderView(parent: ViewGroup): ShowViewHolder {
      val view =
          LayoutInflater.from(parent.context).inflate(R.layout.item_order_2text_show_header_layout,
              parent, false)
      // Inflating against the parent without attaching gives the view the parent's layout params.
      // The explicit addView then places it at the end of the parent.
      parent.addView(view)
      return ShowViewHolder(view)
    }

    fun createShow2View(parent: ViewGroup): ShowViewHolder {
      val view =
          LayoutInflater.from(parent.context).inflate(R.layout.item_order_2text_show_content_layout,
              parent, false)
      parent.addView(view)
      return ShowViewHolder(view)
    }
  }

}
