/*
 * Adds a text item to parent and, straight after it, a photo view. ShowPhotoViewHolder builds the
 * photo view from the given image list, with its header hidden.
 */
package com.biz.crm.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.biz.crm.R
import com.biz.viewholder.CommonViewHolder

class ContentWithPicViewHolder(itemView: View) : CommonViewHolder(itemView) {
    var itemContentWithPicTvName: TextView? = itemView.findViewById(R.id.itemContentWithPicTvName)
    var itemContentWithPicTvTime: TextView? = itemView.findViewById(R.id.itemContentWithPicTvTime)
    var itemContentWithPicTvContent: TextView? = itemView.findViewById(R.id.itemContentWithPicTvContent)

    companion object {
        @JvmStatic
        fun createView(parent: ViewGroup, list: MutableList<String>): ContentWithPicViewHolder {
            // Inflated without attaching so it can be added explicitly before the photo view. This
            // keeps the text ahead of the photos in the parent's child order.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_content_with_pic, parent, false)
            parent.addView(view)
            ShowPhotoViewHolder.createPhotoView(parent).setData(list).hideHead()
            return ContentWithPicViewHolder(view)
        }
    }
}
