/*
 * Stores the tapped route-number string as lineNum on the add-param entity and redraws the
 * fragment's adapter so the value shows; a missing or non-String row is ignored.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 路线编号
 */
internal class LineNumItemClickListener(private val holder: VisitGroupListObserver) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.data?.get(position) as? String ?: return
        holder.fragment.currentStoreAddParamEntity?.lineNum = item
        holder.fragment.adapter?.notifyDataSetChanged()
    }

}
