/*
 * Sets up a watcher that copies each edited text into the current store entity's linkmanPhone.
 */
package com.biz.crm.ui.storemanage

import com.zz.framework.core.ext.KtxTextWatcher

internal class StoreLinkmanPhoneWatcher(val fragment: StoreManageEditNewFragment) : (KtxTextWatcher) -> Unit{
    override fun invoke(textWatcher: KtxTextWatcher) {
            textWatcher.afterTextChanged {
                // Nothing is saved while no entity is loaded.
                fragment.currentStoreListEntity?.run { linkmanPhone = it.toString() }

            }
    }
}
