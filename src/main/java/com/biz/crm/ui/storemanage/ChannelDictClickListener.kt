/*
 * Handles a tap by showing the fragment's progress view, then asking its view model for the
 * "channel" data dictionary.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity

class ChannelDictClickListener(val entity: StoreListEntity, private val fragment: StoreManageEditNewFragment): View.OnClickListener {
    override fun onClick(it: View?) {
        fragment.showProgressView()
        fragment.mViewModel.getDataDicByDictTypePath("channel")
    }
}
