/*
 * On every text change, closes the fragment's open popup and searches users by the typed text.
 */
package com.biz.crm.ui.sotrecheck

import com.zz.framework.core.ext.KtxTextWatcher

internal class SearchUserWatcher(val fragment: CheckSelectFragment) : (KtxTextWatcher) -> Unit {
    override fun invoke(p1: KtxTextWatcher) {
        p1.afterTextChanged {
            if (fragment.popupWindow.isShowing) {
                fragment.popupWindow.dismiss()
            }
            // One non-blank character is enough; text made only of whitespace skips the query.
            if (!it.isNullOrBlank()) {
                fragment.mViewModel.findUserByName(it.toString())
            }
        }
    }
}
