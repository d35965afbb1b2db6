/*
 * Stores the typed proportion in the view model, capped at 100, then recalculates the layout
 * score.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.crm.viewholder.InputViewHolder
import com.biz.util.Utils

import rx.functions.Action1

/**
 * 用户输入占比，如果大于100，默认100
 */
class ProportionInputAction(
    private val holder: InputViewHolder, private val fragment: BrewingCheckFragment
) : Action1<String> {
    override fun call(s: String) {
        fragment.mViewModel.userProportion = Utils.getInteger(s)
        // Typing 150 stores 100 and rewrites the field to "100"; the score is recalculated either
        // way.
        if (fragment.mViewModel.userProportion > 100) {
            fragment.mViewModel.userProportion = 100
            holder.editText.setText("100")
        }
        fragment.calculateLayoutScore()
    }
}
