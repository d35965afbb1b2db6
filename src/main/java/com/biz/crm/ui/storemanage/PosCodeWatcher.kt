/*
 * Copies the POS code text into the fragment's current store entity each time the field changes.
 */
package com.biz.crm.ui.storemanage

import com.zz.framework.core.ext.KtxTextWatcher

class PosCodeWatcher(private val fragment: StoreManageEditNewFragment): (KtxTextWatcher) -> Unit {
    override fun invoke(watcher: KtxTextWatcher) {
        watcher.afterTextChanged {
            // Nothing is stored while there is no current entity.
            fragment.currentStoreListEntity?.posCode = it.toString()
        }
    }
}
