/*
 * Keeps at most one selected child per row, using the row's tag as the index of the selected child
 * so that the previous selection can be cleared.
 */
package com.biz.crm.ui.sotrecheck

/**
 * Toggles a text view in a single-choice row and remembers the chosen position in the row's tag.
 */
internal final class CheckSelectFragmentBindClickLambda(private val textView: android.widget.TextView,
		 private val index: Int,
		 private val linearLayout: android.widget.LinearLayout, ) : kotlin.jvm.functions.Function1<android.widget.TextView, kotlin.Unit> {
	override fun invoke(it: android.widget.TextView) {
				// A second click on an already selected view only deselects it, and the row's tag
				// is left as it was.
				if (textView.isSelected) {
					textView.isSelected = (false)
				} else {
					// 原本选中的
					val selected = linearLayout.tag as? kotlin.Int
					if (selected is Int) {
						linearLayout.getChildAt(selected).let { it as? android.widget.TextView }?.let {
							it.isSelected = (false)
						}
					}
					textView.isSelected = (true)
					// 保存点击的位置
					linearLayout.tag = index
				}

	}
}
