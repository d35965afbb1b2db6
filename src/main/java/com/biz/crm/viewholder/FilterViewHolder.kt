/*
 * Routes clicks on four filter labels through one handler that passes the clicked view's id to a
 * callback. The first label also shows the city. Until bindData runs no listeners are set, so taps
 * do nothing.
 */
package com.biz.crm.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.biz.crm.R

class FilterViewHolder(view: View) : View.OnClickListener {

    private var filterTv1: TextView = view.findViewById(R.id.filterTv1)
    private var filterTv2: TextView = view.findViewById(R.id.filterTv2)
    private var filterTv3: TextView = view.findViewById(R.id.filterTv3)
    private var filterTv4: TextView = view.findViewById(R.id.filterTv4)

    private var block: ((Int) -> Unit)? = null

    fun bindData(city: String, block: (Int) -> Unit) {
        filterTv1.text = city
        filterTv1.setOnClickListener(this)
        filterTv2.setOnClickListener(this)
        filterTv3.setOnClickListener(this)
        filterTv4.setOnClickListener(this)
        this.block = block
    }

    override fun onClick(v: View?) {
        if (v != null) {
            block?.invoke(v.id)
        }
    }

    companion object {
        @JvmStatic
        fun createView(viewGroup: ViewGroup): FilterViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.filter_view_layout, viewGroup, true)
            return FilterViewHolder(view)
        }
    }
}
