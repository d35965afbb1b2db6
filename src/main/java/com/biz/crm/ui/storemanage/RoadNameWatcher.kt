/*
 * Copies the road name text into the store entity the fragment is editing, after each change to
 * the field.
 */
package com.biz.crm.ui.storemanage

import com.zz.framework.core.ext.KtxTextWatcher

class RoadNameWatcher(private val fragment: StoreManageEditNewFragment): (KtxTextWatcher) -> Unit {
    override fun invoke(watcher: KtxTextWatcher) {
        watcher.afterTextChanged {
            // The whole field text is written each time, not just the change.
            fragment.currentStoreListEntity?.roadName = it.toString()
        }
    }
}
