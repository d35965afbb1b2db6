/*
 * Holds the three text views of an order detail row, and its factory inflates that row and adds it
 * straight into the given parent.
 */
package com.biz.crm.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.biz.crm.R
import com.biz.viewholder.CommonViewHolder

class OrderManageViewHolder(itemView: View) : CommonViewHolder(itemView) {
    var itemOrderManageDetailTvTitle = itemView.findViewById<TextView>(R.id.itemOrderManageDetailTvTitle)
    var itemOrderManageDetailTvName = itemView.findViewById<TextView>(R.id.itemOrderManageDetailTvName)
    var itemOrderManageDetailTvNum = itemView.findViewById<TextView>(R.id.itemOrderManageDetailTvNum)

    companion object {
        // The inflated view is added to parent here, so callers must not add it again; each call
        // appends one more row.
        fun createView(
            parent: ViewGroup,
        ): OrderManageViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order_manage_detail, parent, false)

            parent.addView(itemView)
            val viewHolder = OrderManageViewHolder(itemView)
            return viewHolder
        }
    }
}
