/*
 * Handles a tap by showing the fragment's progress view, then asking its view model for the
 * "Operating_characteristics" dictionary.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity

class OperatingCharacteristicsClickListener(private val entity: StoreListEntity, private val fragment: StoreManageEditNewFragment): View.OnClickListener {
    override fun onClick(it: View?) {
        fragment.showProgressView()
        fragment.mViewModel.getDataDicByDictTypePath("Operating_characteristics")
    }
}
