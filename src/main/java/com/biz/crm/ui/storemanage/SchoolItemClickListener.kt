/*
 * Applies a school pick: the tapped label goes to the schoolName view and the entity, along with
 * the schoolCode at the same index.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.SchoolListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

internal class SchoolItemClickListener(private val schools: List<SchoolListEntity>, private val holder: StoreManageEditNewFragmentOnViewCreated13) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.data?.get(position) as? String ?: return
        holder.fragment.schoolName?.text = item
        holder.fragment.currentStoreListEntity?.schoolName = item
        // schools must follow the sheet's label order, and a shorter list throws
        // IndexOutOfBoundsException.
        holder.fragment.currentStoreListEntity?.schoolCode = schools[position].schoolCode
    }

}
