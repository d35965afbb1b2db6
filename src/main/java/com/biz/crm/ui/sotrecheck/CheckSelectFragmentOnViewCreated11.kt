/*
 * Observes the loaded store-type dictionary list, always dismissing the progress view first, and
 * shows a dialog only when the list is non-null. For mType "KA" or "LT" it opens a multi-select
 * dialog over the entities; for other types it opens a single-select dialog over their display
 * values. The chosen entries are written to the activity store field. The field's text gets the
 * display values and its tag gets the matching codes.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.Observer
import android.text.TextUtils
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

internal class CheckSelectFragmentOnViewCreated11(private val fragment: CheckSelectFragment) : Observer<List<DictTypeEntity>?> {
    override fun onChanged(list: List<DictTypeEntity>?) {
        fragment.dismissProgressView()
        list?.let { data ->
            // KA 与 LT 可多选，其他类型单选
            if (TextUtils.equals(fragment.mType, "KA") || TextUtils.equals(fragment.mType, "LT")) {
                // The multi-select callback hands back the chosen entries as a list. Each entry is
                // cast back to DictTypeEntity, so every item must be one.
                MultiBottomSheetDialogHolder.createDialog(fragment.requireContext(), R.string.text_select_all, data, { mData ->
                    mData?.let {
                        // This requires the fragment to still have a view, since view!! throws
                        // otherwise.
                        fragment.view!!.findViewById<TextView>(R.id.checkSelectTvActivityStore)?.let { tv ->
                            val storeTypes = mData.map { it as DictTypeEntity }
                            // Entries with values "A" and "B" and codes "1" and "2" give the text
                            // "A、B" and the tag "1,2".
                            tv.text = storeTypes.map { it.dictValue }.joinToString("、")
                            tv.tag = storeTypes.map { it.dictCode }.joinToString(",")
                        }
                    }
                })
            } else {
                // The single-select list shows only the dictValue strings. The tapped position
                // indexes data directly because map keeps the order.
                data.map { it.dictValue }.let { tmpData ->
                    BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, tmpData, { _, _, position ->
                        data[position].let { storeType ->
                            fragment.view!!.findViewById<TextView>(R.id.checkSelectTvActivityStore)?.let { tv ->
                                tv.text = storeType.dictValue
                                // The tag holds one code, the same format as a one-item
                                // multi-select result.
                                tv.tag = storeType.dictCode
                            }
                        }
                    })
                }
            }
        }
    }

}
