/*
 * Handles a tap in the site-attribute bottom sheet: the tapped label is shown in the fragment's
 * attribute view and stored as the site property name, with the code taken from attributeList.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 选择场所属性
 */
internal class AttributeItemClickListener(private val fragment: StoreManageEditNewFragment, private val attributeList: List<*>) : BottomSheetDialogHolder.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val attributeEntity = adapter?.data?.get(position) as? String ?: return
        with(fragment) {
            attribute?.text = attributeEntity
            currentStoreListEntity?.sitePropertyName = attributeEntity
            // attributeList must match the sheet's row order, and each element must be a
            // DictTypeEntity, or the cast throws.
            currentStoreListEntity?.sitePropertyCode = (attributeList[position] as DictTypeEntity).dictCode
        }
    }
}
