/*
 * Copies the village text into the fragment's current store entity each time the field changes.
 */
package com.biz.crm.ui.storemanage

import com.zz.framework.core.ext.KtxTextWatcher

class VillageWatcher(private val fragment: StoreManageEditNewFragment): (KtxTextWatcher) -> Unit {
    override fun invoke(watcher: KtxTextWatcher) {
        watcher.afterTextChanged {
            // Skipped while there is no current entity.
            fragment.currentStoreListEntity?.village = it.toString()
        }
    }
}
