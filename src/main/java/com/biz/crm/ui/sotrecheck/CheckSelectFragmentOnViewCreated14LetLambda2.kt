/*
 * Handles a tap in the single-select dialog built for a non-channel dictionary key. Only the key
 * "Operating_characteristics" has a target, the feature field. Any other key, or an item that is
 * not a String, makes the tap do nothing.
 */
package com.biz.crm.ui.sotrecheck

import android.view.View
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class CheckSelectFragmentOnViewCreated14LetLambda2 internal constructor(private val pair: Pair<String, List<DictTypeEntity>>, private val outer: CheckSelectFragmentOnViewCreated14) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.data?.get(position) as? String)?.let { data ->
            (when (pair.first) {
                "Operating_characteristics" -> outer.fragment.view!!.findViewById<TextView>(R.id.checkSelectTvFeature)  // 经营特点
                else -> null
            })?.let { tv ->
                tv.text = data
                // position indexes pair.second directly. This works because the dialog list was
                // built by mapping pair.second to dictValue in the same order.
                tv.tag = pair.second[position].dictCode
            }
        }
    }

}
