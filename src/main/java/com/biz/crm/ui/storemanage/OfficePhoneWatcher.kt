/*
 * Copies the office phone text into the store entity the fragment is editing, after each change to
 * the field.
 */
package com.biz.crm.ui.storemanage

import com.zz.framework.core.ext.KtxTextWatcher

class OfficePhoneWatcher(private val fragment: StoreManageEditNewFragment): (KtxTextWatcher) -> Unit {
    override fun invoke(watcher: KtxTextWatcher) {
        watcher.afterTextChanged {
            // With no current entity the edit is dropped, but the next change writes the full
            // text.
            fragment.currentStoreListEntity?.officePhone = it.toString()
        }
    }
}
