/*
 * Copies the text of a clicked bottom-sheet item into text2 of the given holder.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ItemTextClickListener(private val holder: TextViewHolder?) :
    BottomSheetDialogHolder.OnItemClickListener {
    /**
     * Only String items are written. Other item types, a null adapter or a null holder do nothing,
     * and i must be a valid index into the adapter's data.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
        (adapter?.data?.get(i) as? String)?.let {
            holder?.setText(R.id.text2, it)
        }
    }
}
