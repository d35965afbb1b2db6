/*
 * Copies the reference location text into the fragment's current store entity each time the field
 * changes.
 */
package com.biz.crm.ui.storemanage

import com.zz.framework.core.ext.KtxTextWatcher

class ReferenceLocationWatcher(private val fragment: StoreManageEditNewFragment): (KtxTextWatcher) -> Unit {
    override fun invoke(watcher: KtxTextWatcher) {
        watcher.afterTextChanged {
            // Nothing is stored while there is no current entity.
            fragment.currentStoreListEntity?.referenceLocation = it.toString()
        }
    }
}
