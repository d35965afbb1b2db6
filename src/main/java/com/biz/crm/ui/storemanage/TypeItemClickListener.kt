/*
 * Handles a tap in a dictionary-type picker by writing the chosen value's label, id and
 * description into the fragment view holder for that dictionary.
 */
package com.biz.crm.ui.storemanage

import android.view.View

import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TypeItemClickListener(
    private val pair: Pair<String, List<DictTypeEntity>>,
    private val observer: TypeObserver
) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
        val content = adapter?.data?.get(i) as? String
        content?.let {

            observer.fragment.let {
                // pair.first is the dictionary type code. Only "Frequency_of_visits" maps to a
                // holder, and every other code yields null, so the tap changes nothing.
                when(pair.first){
                    "Frequency_of_visits" -> {
                        it.oftenViewHolder
                    }
                    else -> {
                        null
                    }

                }?.let {
                    it.setText(R.id.text2, content)
                    // The holder's tag carries the dict id and its key the dictDesc. pair.second
                    // is indexed by i because the labels were mapped from it in the same order.
                    it.setTag(pair.second[i].id)
                    it.setKey(pair.second[i].dictDesc)
                    // Choosing a visit frequency always clears the text shown by dayViewHolder.
                    observer.fragment.dayViewHolder?.setText(R.id.text2, "")
                }
            }

        }
    }
}
