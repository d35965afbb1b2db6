/*
 * Turns a keyed dictionary list into the matching picker dialog once a load finishes. The pair's
 * first value chooses the dialog. "channel" opens a multi-select whose choice sets the fragment's
 * groupId, fills the group view and resets the checkSelectTvChildhannel view. Any other key opens
 * a single-select list of dictValue strings. Its callback checks the key again and writes to the
 * feature view only for "Operating_characteristics".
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

internal class PairObserver(val fragment: SupervisionCheckSelectFragment) : Observer<Pair<String,List<DictTypeEntity>>?> {
    override fun onChanged(pair: Pair<String, List<DictTypeEntity>>?) {
        // Dismissed before the null check, so a null pair still stops the progress view.
        fragment.dismissProgressView()
        pair?.apply {
            when (first) {
                "channel" -> MultiBottomSheetDialogHolder.createDialog(
                    fragment.requireContext(),
                    R.string.text_select_all,
                    pair.second,
                    object : MultiBottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(data: List<IMultiChooseEntity>?) {
                            data ?: return
                            // groupId holds the ids joined with commas, so ids 3 and 7 give "3,7",
                            // while the view's tag below holds the dictCodes instead.
                            fragment.groupId = data.joinToString(",") {
                                (it as DictTypeEntity).id.orEmpty()
                            }
                            fragment.view!!.findViewById<TextView>(R.id.checkSelectTvGroup)?.apply {
                                text = data.joinToString("、") { (it as DictTypeEntity).dictValue.orEmpty() }
                                tag = data.joinToString(",") { (it as DictTypeEntity).dictCode.orEmpty() }
                            }
                            //清空渠道子渠道数据
                            fragment.view!!.findViewById<TextView>(R.id.checkSelectTvChildhannel).apply {
                                // A new group choice makes any earlier pick in that view stale, so
                                // both its text and its tag are reset.
                                text = ""
                                tag = null
                            }
                        }

                    }
                )
                else -> BottomSheetDialogHolder.createDialog(
                    fragment.requireContext(),
                    0,
                    pair.second.map {
                        it.dictValue
                    },
                    object : BottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int
                        ) {
                            // The label is read back from the adapter's data, but the code is
                            // taken from pair.second at the same position. This relies on the
                            // adapter list being pair.second mapped in order.
                            val dictValue = adapter?.data?.get(position) as? String
                            dictValue?.let {
                                // For any other key the when yields null and the safe call skips
                                // the write, so the tap changes nothing on screen.
                                when (first) {
                                    "Operating_characteristics" -> {
                                        fragment.view!!
                                            .findViewById<TextView>(R.id.checkSelectTvFeature)
                                    }
                                    else -> null
                                }?.apply {
                                    text = it
                                    tag = pair.second[position].dictCode
                                }
                            }
                        }
                    }
                )

            }
        }
    }
}
