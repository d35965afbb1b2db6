/*
 * Observes a dictionary list paired with its key, always dismissing the progress view first. A
 * null pair opens nothing. Key "channel" opens a multi-select dialog over the entities. Any other
 * key opens a single-select dialog over their dictValue strings. Each dialog gets its own listener
 * class, which writes the choice back into this fragment.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.Observer
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

/**
 * channel
 */
internal class CheckSelectFragmentOnViewCreated14(val fragment: CheckSelectFragment) : Observer<Pair<String, List<DictTypeEntity>>?> {
    override fun onChanged(pair: Pair<String, List<DictTypeEntity>>?) {
        fragment.dismissProgressView()
        pair?.let { list ->
            if (pair.first == "channel") {
                // The listener receives this observer so it can reach the fragment through it.
                MultiBottomSheetDialogHolder.createDialog(fragment.requireContext(), R.string.text_select_all, list.second,
                        CheckSelectFragmentOnViewCreated14LetLambda1(this))
            } else {
                // The single-select listener gets the whole pair. It needs the key to route the
                // choice and the entity list to map the tapped position back to a code.
                list.second.map { it.dictValue }.let { tmpData ->
                    BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, tmpData,
                            CheckSelectFragmentOnViewCreated14LetLambda2(list, this))
                }
            }
        }
    }

}
