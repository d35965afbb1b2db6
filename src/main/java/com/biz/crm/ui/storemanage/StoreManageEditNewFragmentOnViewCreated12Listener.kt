/*
 * Item listener for a site-property sheet: the picked label goes into the fragment's attribute
 * view and into the current store entity's name field.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

internal class StoreManageEditNewFragmentOnViewCreated12Listener(private val fragment: StoreManageEditNewFragment, private val attributList: List<DictTypeEntity>) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        adapter?.data?.get(i)?.apply {
            (this as? String)?.apply {
                fragment.attribute?.text = this
                fragment.currentStoreListEntity?.sitePropertyName = this
                // The code is read from attributList[i], not from the clicked item, so
                // attributList must follow the sheet's item order.
                fragment.currentStoreListEntity?.sitePropertyCode = attributList[i].dictCode    //dictCode
            }
        }
    }
}
