/*
 * On every text change, closes the fragment's open popup and searches customers by the typed text.
 */
package com.biz.crm.ui.sotrecheck

import com.zz.framework.core.ext.KtxTextWatcher

internal class SearchCustomerWatcher(val fragment: CheckSelectFragment) : (KtxTextWatcher) -> Unit {
    override fun invoke(p1: KtxTextWatcher) {
        p1.afterTextChanged {
            if (fragment.popupWindow.isShowing) {
                fragment.popupWindow.dismiss()
            }
            // The search needs at least two characters: "a" searches nothing, "ab" does.
            if ((it?.length ?: 0) > 1) {
                fragment.mViewModel.findCustomerByName(it.toString())
            }
        }
    }
}
