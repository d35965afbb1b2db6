/*
 * Appends a blank spacer of a given height to a parent. No holder is returned.
 */
package com.biz.crm.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.biz.crm.R
import com.biz.util.Utils
import com.biz.viewholder.CommonViewHolder

class SpaceViewHolder(itemView: View) : CommonViewHolder(itemView) {
  companion object {
    @JvmStatic
    fun createView(viewGroup: ViewGroup, heightInDp: Float) {
      val view = LayoutInflater.from(viewGroup.context)
          .inflate(R.layout.item_space, viewGroup, false)
      // These params are non-null because inflation with a parent root creates them. Changing
      // their height before addView sets the spacer's size, for example 8f dp becomes
      // Utils.dip2px(8f) pixels.
      val layoutParams = view.layoutParams
      layoutParams.height = Utils.dip2px(heightInDp)
      view.layoutParams = layoutParams
      viewGroup.addView(view)
    }
  }
}
