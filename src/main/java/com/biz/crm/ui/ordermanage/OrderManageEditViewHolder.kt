/*
 * Holds the views of one editable goods row inflated from item_order_manage_edit. createView adds
 * the inflated row to the end of the given parent and returns a holder whose fields already point
 * at the row's title, name, box-quantity and quantity inputs, unit label and remove control.
 * Callers then fill or read those views directly.
 */
package com.biz.crm.ui.ordermanage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.biz.crm.R
import com.biz.viewholder.CommonViewHolder

class OrderManageEditViewHolder(itemView: View) : CommonViewHolder(itemView) {

    var itemOrderManageEditTvTitle: TextView?
    var itemOrderManageEditTvName: TextView?
    var itemOrderManageEditEtBoxNum: EditText?
    var itemOrderManageEditEtNum: EditText?
    var itemOrderManageEditTvUnit: TextView?
    var itemOrderManageEditTvRemove: TextView?

    companion object {
        fun createView(parent: ViewGroup): OrderManageEditViewHolder {
            // Inflates with parent so the layout params apply, but with attachToRoot false, so the
            // explicit addView below adds the row exactly once.
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_order_manage_edit, parent, false)
            parent.addView(view)
            return OrderManageEditViewHolder(view)
        }
    }

    /**
     * Each field can be null because findViewById returns null when the layout lacks that id.
     */
    init {
        itemOrderManageEditTvTitle = itemView.findViewById(R.id.itemOrderManageEditTvTitle)
        itemOrderManageEditTvName = itemView.findViewById(R.id.itemOrderManageEditTvName)
        itemOrderManageEditEtBoxNum = itemView.findViewById(R.id.itemOrderManageEditEtBoxNum)
        itemOrderManageEditEtNum = itemView.findViewById(R.id.itemOrderManageEditEtNum)
        itemOrderManageEditTvUnit = itemView.findViewById(R.id.itemOrderManageEditTvUnit)
        itemOrderManageEditTvRemove = itemView.findViewById(R.id.itemOrderManageEditTvRemove)
    }
}
