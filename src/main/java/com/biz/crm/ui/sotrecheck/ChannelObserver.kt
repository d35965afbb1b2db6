/*
 * Reacts to a dictionary load, which arrives as a pair of dictionary type and entries, by hiding
 * the fragment's progress view and opening a picker over the entries. The "channel" type gets a
 * multi-choice sheet, whose result sets the fragment's groupId and checkSelectTvGroup and clears
 * checkSelectTvChildhannel. Any other type gets a single-choice sheet, and only
 * "Operating_characteristics" writes its pick, into checkSelectTvFeature.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

internal  class ChannelObserver(val fragment: CheckSelectFragment) :
        Observer<Pair<String, List<DictTypeEntity>>> {

    /**
     * @param it 字典类型及获取到的字典
     */
    override fun onChanged(it: Pair<String, List<DictTypeEntity>>?) {
        // The progress view is dismissed first, so it goes away even when the emitted pair is
        // null.
        fragment.dismissProgressView()
        it?.let { pair ->
            when (pair.first) {
                "channel" -> {
                    MultiBottomSheetDialogHolder.createDialog(fragment.requireContext(),
                            R.string.text_select_all,
                            pair.second,
                            object : MultiBottomSheetDialogHolder.OnItemClickListener {
                                override fun onItemClick(data: List<IMultiChooseEntity>?) {
                                    data?.let {
                                        // groupId takes the entries' ids, not their codes, joined
                                        // with commas.
                                        fragment.groupId = data.map {  (it as  DictTypeEntity).id }.joinToString(",")
                                        fragment.view!!.findViewById<TextView>(R.id.checkSelectTvGroup)
                                                ?.let { it ->
                                                    it.text = data.map { (it as  DictTypeEntity).dictValue }.joinToString("、")
                                                    it.tag = data.map { (it as  DictTypeEntity).dictCode }.joinToString(",")
                                                }
                                        // Each new group pick resets checkSelectTvChildhannel,
                                        // clearing both its shown text and its stored codes.
                                        fragment.view!!.findViewById<TextView>(R.id.checkSelectTvChildhannel).apply {
                                            this.text = ""
                                            this.tag = null
                                        }
                                    }
                                }

                            })
                }
                else -> {
                    // The list shows only the dictValue strings, so the clicked position is used
                    // to index back into pair.second for the code.
                    BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0,
                            pair.second.map { it.dictValue },
                            object : BottomSheetDialogHolder.OnItemClickListener {
                                override fun onItemClick(
                                        adapter: BaseQuickAdapter<*, *>?,
                                        view: View?,
                                        position: Int
                                ) {
                                    // The as? cast yields null when the row is not a String, and
                                    // then nothing is written.
                                    val data = adapter?.data?.get(position) as? String
                                    data?.let {
                                        // For any type other than Operating_characteristics no
                                        // view is chosen, so the click is ignored.
                                        when (pair.first) {
                                            "Operating_characteristics" -> fragment.view!!.findViewById<TextView>(R.id.checkSelectTvFeature)
                                            else -> null
                                        }?.let { it1 ->
                                            it1.text = data
                                            // This relies on the adapter rows keeping
                                            // pair.second's order: position 2 in the list maps to
                                            // pair.second[2].
                                            it1.tag = pair.second[position].dictCode
                                        }
                                    }
                                }

                            })
                }
            }
        }
    }
}
