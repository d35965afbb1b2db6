/*
 * Adds an after-text-changed listener that closes the fragment's open popup on every edit and
 * searches customers by name.
 */
package com.biz.crm.ui.sotrecheck

import com.zz.framework.core.ext.KtxTextWatcher

/**
 * 输入监听
 */
internal class SupervisionCheckSelectFragmentWatcherLambda(
    private val fragment: SupervisionCheckSelectFragment
) : (KtxTextWatcher) -> Unit {

    override fun invoke(watcher: KtxTextWatcher) {
        watcher.afterTextChanged {
            if (fragment!!.popupWindow.isShowing) {
                fragment.popupWindow.dismiss()
            }
            // A search needs at least two characters: "a" or null input only closes the popup,
            // while "ab" starts a search.
            if ((it?.length ?: 0) > 1) {
                fragment.mViewModel.findCustomerByName(it.toString())
            }
        }
    }
}
