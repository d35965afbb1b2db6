/*
 * After each edit, closes the fragment's open popup and asks the view model to search users by the
 * text.
 */
package com.biz.crm.ui.sotrecheck

import com.zz.framework.core.ext.KtxTextWatcher

/**
 * Searches users by name whenever the input is not blank.
 */
internal final class CheckSelectFragmentUserWatcherLambda(
		 private val fragment: com.biz.crm.ui.sotrecheck.CheckSelectFragment, ) : kotlin.jvm.functions.Function1<com.zz.framework.core.ext.KtxTextWatcher, kotlin.Unit> {
	override fun invoke(receiver: KtxTextWatcher) {
				receiver.afterTextChanged {
					if (fragment.popupWindow.isShowing) {
						fragment.popupWindow.dismiss()
					}
					// One non-space character is enough; null, empty or all-whitespace text sends
					// no search.
					if (!it.isNullOrBlank()) {
						fragment.mViewModel.findUserByName(it.toString())
					}
				}

	}
}
