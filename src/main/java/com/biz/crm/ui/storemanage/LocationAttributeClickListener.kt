/*
 * Asks the owner fragment's view model for location attributes of the current channel group on
 * click, showing the progress view before the request.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity
import com.blankj.utilcode.util.ToastUtils

private class LocationAttributeClickListener(entity: StoreListEntity, private val owner: StoreManageEditNewFragment) :
    View.OnClickListener {
    override fun onClick(it: View) {
        // Without a channel group code, only a toast is shown and no request is made.
        if (owner.currentStoreListEntity?.channelGroupCode == null) {
            ToastUtils.showLong("请选择渠道组")
            return
        }
        owner.showProgressView()
        owner.mViewModel.getLocationAttribut(owner.currentStoreListEntity?.channelGroupCode!!)
    }
}
