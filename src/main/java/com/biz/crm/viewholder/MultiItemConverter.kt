/*
 * Binds each multi-choice entry to a checkbox row and flips its select flag on tap, with an
 * optional cap on how many can be chosen. After each change the holder's adapter redraws that row.
 * When the cap is reached, the holder's block runs instead of selecting.
 */
package com.biz.crm.viewholder

import android.util.Log
import android.widget.CheckBox

import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.IMultiChooseEntity
import com.chad.library.adapter.base.BaseViewHolder

internal class MultiItemConverter internal constructor(private val holder: MultiBottomSheetDialogHolder, private val gravity: Int, private val max: Int) : CommonAdapter.OnItemConvertable<IMultiChooseEntity> {

    override fun convert(helper: BaseViewHolder, item: IMultiChooseEntity) {
        val checkBox: CheckBox = helper.getView(R.id.cb1)
        checkBox.gravity = this.gravity
        checkBox.setPadding(0, 0, 0, 0)
        checkBox.text = item.getTitle()
        // The checkbox only mirrors the flag; notifyItemChanged rebinds it through this method.
        checkBox.isChecked = item.select
        helper.setOnClickListener(com.biz.sfa.xpp.R.id.fl) {
            Log.e("click", "here")
            when {

                // Deselecting is allowed even when the cap is reached.
                item.select -> {
                    item.select = false
                    holder.mAdapter?.notifyItemChanged(helper.layoutPosition)
                }
                max != -1 -> {
                    // With max 3, two selected items give size 2 and the tap selects; a null
                    // adapter or data gives -1, which also selects.
                    val size = holder.mAdapter?.data?.filter { it.select }?.size ?: -1
                    if (size >= max)
                        holder.block?.invoke()
                    else {
                        item.select = true
                        holder.mAdapter?.notifyItemChanged(helper.layoutPosition)
                    }
                }
                else -> {
                    item.select = true
                    holder.mAdapter?.notifyItemChanged(helper.layoutPosition)
                }
            }
        }
    }
}
