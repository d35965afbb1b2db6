/*
 * Handles the brand multi-choice picker's result by saving the chosen entries and their titles on
 * the fragment's current row, then redrawing all rows.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

class BrandItemClickListener(private val observer: BrandObserver) :
    MultiBottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        // joinToString uses ", " as its default separator, so titles A and B become "A, B"; null
        // data leaves brandName null.
        observer.fragment.currentEntity?.brandName = data?.map { it.getTitle() }?.joinToString()
        observer.fragment.currentEntity?.brandData = data
        observer.fragment.mAdapter?.notifyDataSetChanged()
    }
}
