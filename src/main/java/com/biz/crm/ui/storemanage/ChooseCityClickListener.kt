/*
 * Tap handler for the city picker: marks choice 2, shows progress, then requests level-3 business
 * areas.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity

internal class ChooseCityClickListener(val entity: StoreListEntity, val fragment: StoreManageEditNewFragment) : View.OnClickListener {
    override fun onClick(it: View) {
        fragment.currentChoose = 2
        fragment.showProgressView()
        // Uses the current entity's cityCode, or an empty string when no entity is loaded.
        fragment.findChildrenBusinessAreaList(3, fragment.currentStoreListEntity?.cityCode ?: "")
    }
}
