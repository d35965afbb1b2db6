/*
 * Copies the house number text into the store entity the fragment is editing, after each change to
 * the field.
 */
package com.biz.crm.ui.storemanage

import com.zz.framework.core.ext.KtxTextWatcher

class HouseNumWatcher(private val fragment: StoreManageEditNewFragment): (KtxTextWatcher) -> Unit {
    override fun invoke(watcher: KtxTextWatcher) {
        watcher.afterTextChanged {
            // Nothing is stored while the fragment has no current entity.
            fragment.currentStoreListEntity?.houseNum = it.toString()
        }
    }
}
