/*
 * Item listener for a school-choice sheet that writes the chosen school name to the fragment's
 * school view and to the current store entity.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.SchoolListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

//学校
internal class SchoolPickListener(private val data: List<SchoolListEntity>, private val outer: SchoolListObserver) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        adapter?.data?.get(i)?.apply {
            (this as? String)?.apply {
                outer.fragment.schoolName?.text = this
                outer.fragment.currentStoreListEntity?.schoolName = this
                // The code is taken from data[i], so data must be in the same order as the sheet's
                // items.
                outer.fragment.currentStoreListEntity?.schoolCode = data[i].schoolCode
            }
        }
    }
}
