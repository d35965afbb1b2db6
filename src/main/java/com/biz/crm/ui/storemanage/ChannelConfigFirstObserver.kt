/*
 * Keeps the channel config fetched when the site-property field is tapped before any config was
 * loaded, so the next tap can offer its zone properties.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import com.biz.crm.entity.ChannelConfigNewEntity

class ChannelConfigFirstObserver(private val fragment: StoreManageEditNewFragment) : Observer<ChannelConfigNewEntity> {
    override fun onChanged(config: ChannelConfigNewEntity?) {
        fragment.dismissProgressView()
        fragment.canconfig = config
    }
}
