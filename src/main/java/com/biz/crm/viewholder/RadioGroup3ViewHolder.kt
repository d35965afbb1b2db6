/*
 * Builds a titled group of radio buttons, one per string in the order given, inside a
 * FlowRadioGroup and adds it to a parent. The holder then reads or sets the checked button and
 * toggles enabled state by child index.
 */
package com.biz.crm.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.view.FlowRadioGroup
import com.biz.viewholder.CommonViewHolder

class RadioGroup3ViewHolder(itemView: View) : CommonViewHolder(itemView) {
    var radioGroup: FlowRadioGroup = itemView.findViewById(R.id.radioGroup)

    var textView: TextView = itemView.findViewById(R.id.textView)

    /**
     * Returns the index of the first checked child, or -1 if none is checked; the index counts
     * every child of the group, and children that are not RadioButtons are skipped.
     */
    fun getCheckedPosition(): Int {
        for (childAt in 0..radioGroup.childCount) {
            val radioButton = radioGroup.getChildAt(childAt) as? RadioButton
            if (radioButton != null && radioButton.isChecked == true) {
                return childAt
            }
        }
        return -1
    }

    /**
     * Does nothing when the child at position is missing or is not a RadioButton.
     */
    fun check(position: Int) {
        (radioGroup.getChildAt(position) as? RadioButton)?.isChecked = true
    }

    fun setEnable(enable: Boolean) {
        for (childAt in 0..radioGroup.childCount) {
            val radioButton = radioGroup.getChildAt(childAt) as? RadioButton
            if (radioButton != null) {
                radioButton.isEnabled = enable
            }
        }
    }

    companion object {
        /**
         * Buttons are added in list order, so index i matches mutableList[i]; the built view is
         * appended to viewGroup before returning.
         */
        fun createView(viewGroup: ViewGroup, mutableList: MutableList<String>, title: String): RadioGroup3ViewHolder {
            val inflate = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_radio_group_view_holder, viewGroup, false)
            val radioGroup = RadioGroup3ViewHolder(inflate)
            radioGroup.textView.text = title
            for (item in mutableList) {
                radioGroup.radioGroup.apply {
                    this.addView(
                        RadioButton(viewGroup.context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            this.text = item
                        }
                    )
                }
            }

            viewGroup.addView(inflate)
            return radioGroup
        }
    }
}
