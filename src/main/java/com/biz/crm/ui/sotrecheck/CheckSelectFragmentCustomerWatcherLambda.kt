/*
 * After each edit of the customer field, closes the fragment's open popup and asks the view model
 * to search customers by the text.
 */
package com.biz.crm.ui.sotrecheck

import com.zz.framework.core.ext.KtxTextWatcher

/**
 * Searches customers by name once more than one character has been typed.
 */
internal final class CheckSelectFragmentCustomerWatcherLambda(
		 private val fragment: com.biz.crm.ui.sotrecheck.CheckSelectFragment, ) : kotlin.jvm.functions.Function1<com.zz.framework.core.ext.KtxTextWatcher, kotlin.Unit> {
	override fun invoke(receiver: KtxTextWatcher) {
				receiver.afterTextChanged {
					if (fragment.popupWindow.isShowing) {
						fragment.popupWindow.dismiss()
					}
                    // Null counts as length 0, so a single character triggers nothing, while "ab"
                    // starts a search.
                    if ((it?.length ?: 0) > 1) {
                        fragment.mViewModel.findCustomerByName(it.toString())
                    }
				}

	}
}
