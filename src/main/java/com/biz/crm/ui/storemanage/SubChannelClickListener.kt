/*
 * Opens SelectSubChannelFragment for the channel group the current store entity belongs to.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity
import com.biz.util.IntentBuilder

class SubChannelClickListener(private val entity: StoreListEntity, private val fragment: StoreManageEditNewFragment): View.OnClickListener {
    override fun onClick(it: View?) {
        // Does nothing until a channel group is set. The entity is read twice, so the empty-string
        // fallback only matters if it changes between the two reads.
        if (fragment.currentStoreListEntity?.channelGroupId != null) IntentBuilder.Builder().putExtra("channelId", fragment.currentStoreListEntity?.channelGroupId?: "").startParentActivity(fragment.activity, SelectSubChannelFragment::class.java)
    }
}
