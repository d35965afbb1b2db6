/*
 * Reacts to a loaded dictionary list, paired with its type code, by hiding the progress view and
 * opening a picker of the entries' dictValue labels.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer

import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder

class TypeObserver(val fragment: StoreAddLastInfoFragment) :
    Observer<Pair<String, List<DictTypeEntity>>> {
    override fun onChanged(t: Pair<String, List<DictTypeEntity>>?) {
        fragment.dismissProgressView()
        t?.let {
            // The whole pair goes to the listener so that it can route the pick by the type code
            // and look up the entry by index.
            BottomSheetDialogHolder.createDialog(
                fragment.requireContext(), 0,
                it.second.map { it.dictValue }, TypeItemClickListener(it, this)
            )
        }
    }
}
