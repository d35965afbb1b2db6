/*
 * Tap handler for the province picker: marks choice 1, shows progress, then requests level-2
 * business areas.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity

internal class ChooseProvinceClickListener(val entity: StoreListEntity, val fragment: StoreManageEditNewFragment) : View.OnClickListener {
    override fun onClick(it: View) {
        fragment.currentChoose = 1
        fragment.showProgressView()
        // Uses the current entity's provinceCode, or an empty string when no entity is loaded.
        fragment.findChildrenBusinessAreaList(2, fragment.currentStoreListEntity?.provinceCode ?: "")
    }
}
