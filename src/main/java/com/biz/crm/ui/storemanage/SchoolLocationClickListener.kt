/*
 * Opens a three-option picker for a school's location and writes the chosen label to both the
 * fragment's schoolLocation view and currentStoreListEntity.schoolLocation; only the text is
 * stored, with no code.
 */
package com.biz.crm.ui.storemanage

import android.view.View

import com.biz.crm.entity.StoreListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SchoolLocationClickListener (private val entity: StoreListEntity,private val observer: StoreEntityObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        BottomSheetDialogHolder.createDialog(observer.fragment.context!!, 0, mutableListOf("学校内", "学校外","其他"),object :
                BottomSheetDialogHolder.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                val data = adapter?.data?.get(position)
                if (data is String) {
                    observer.fragment.schoolLocation?.text = data
                    // It writes to the fragment's current entity, which the observer set to the
                    // same loaded object it passed in as entity.
                    observer.fragment.currentStoreListEntity?.schoolLocation = data
                }
            }
        })
    }
}
