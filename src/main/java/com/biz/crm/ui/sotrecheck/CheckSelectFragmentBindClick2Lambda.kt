/*
 * Click handler for a grid of rows where one selection spans every row: each row is rescanned,
 * children are matched by view id, and each row's tag ends as the matched index or null.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView

/**
 * Selects the clicked text view across all rows and clears every other selection.
 */
internal final class CheckSelectFragmentBindClick2Lambda(private val textView: android.widget.TextView,
		 private val fragment: com.biz.crm.ui.sotrecheck.CheckSelectFragment,
		 private val linearLayouts: Array<android.widget.LinearLayout>, ) : kotlin.jvm.functions.Function1<android.widget.TextView, kotlin.Unit> {
	override fun invoke(it: android.widget.TextView) {
				linearLayouts.forEach it@{ linearLayout ->
					linearLayout.tag = null
					for (index in 0 until linearLayout.childCount) {
						val view = linearLayout.getChildAt(index) as? TextView
						if (view != null && view.id == textView.id) {
							linearLayout.tag = index
							textView.isSelected = true
						} else {
							val textView2 = linearLayout.getChildAt(index) as? TextView
							textView2?.isSelected = false
						}
					}
				}

	}
}
