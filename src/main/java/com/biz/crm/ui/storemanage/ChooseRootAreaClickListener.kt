/*
 * Tap handler for the root area picker: marks choice 0, shows progress, then requests level-1
 * business areas.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity

internal class ChooseRootAreaClickListener(val entity: StoreListEntity, val fragment: StoreManageEditNewFragment) : View.OnClickListener {
    override fun onClick(it: View) {
        fragment.currentChoose = 0
        fragment.showProgressView()
        // No code is passed here, unlike the deeper pickers.
        fragment.findChildrenBusinessAreaList(1)
    }
}
