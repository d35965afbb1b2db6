/*
 * Tap handler for the area picker: marks choice 3, shows progress, then requests level-4 business
 * areas.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity

internal class ChooseAreaClickListener(val entity: StoreListEntity, val fragment: StoreManageEditNewFragment) : View.OnClickListener {
    override fun onClick(it: View) {
        fragment.currentChoose = 3
        fragment.showProgressView()
        // Uses the current entity's areaCode, or an empty string when no entity is loaded.
        fragment.findChildrenBusinessAreaList(4, fragment.currentStoreListEntity?.areaCode ?: "")
    }
}
