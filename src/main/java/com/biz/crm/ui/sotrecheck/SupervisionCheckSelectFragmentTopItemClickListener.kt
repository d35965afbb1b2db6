/*
 * Single-choice counterpart for tvIsTOP: the clicked position indexes the list the owner passed
 * in, and that entry's value and code go into the view's text and tag.
 */
package com.biz.crm.ui.sotrecheck

import android.view.View
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class SupervisionCheckSelectFragmentTopItemClickListener(
        private val dictList: MutableList<DictTypeEntity>,
        private val owner: TopStoreLevelObserver
) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // position must be a valid index in dictList, so dictList has to hold the same entries, in
        // the same order, as the dialog that reports the click.
        owner!!.fragment!!.requireView().findViewById<TextView>(R.id.tvIsTOP).text = dictList.get(position).dictValue
        owner!!.fragment!!.requireView().findViewById<TextView>(R.id.tvIsTOP).tag =
                dictList.get(position).dictCode
    }
}
