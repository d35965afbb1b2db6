/*
 * Function that sets up a KtxTextWatcher so the text is stored as terminalName on the fragment's
 * currentStoreListEntity after each change.
 */
package com.biz.crm.ui.storemanage

import android.text.Editable

import com.zz.framework.core.ext.KtxTextWatcher

class TerminalNameWatcherSetup(private val binder: StoreEntityObserver) : (KtxTextWatcher) -> Unit {
    override fun invoke(watcher: KtxTextWatcher) {
        watcher.afterTextChanged(object : (Editable?) -> Unit {
            override fun invoke(editable: Editable?) {
                // Nothing is stored while currentStoreListEntity is null.
                binder.fragment.currentStoreListEntity?.terminalName = editable.toString()
            }
        })
    }
}
