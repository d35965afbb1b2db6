/*
 * Applies a kunnr pick: shows the tapped label and stores the matching kunnr code on the fragment.
 */
package com.biz.crm.ui.device.delivery

import android.view.View
import com.biz.crm.ext.getNonNullString
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class KunnrClickListener(private val owner: KunnrOpenAction,
                                  private val list:ArrayList<String>
) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        owner.fragment.mTextViewHolder8?.setText(R.id.text2, list[position])
        // This index lookup works because the list was built from kunnrs in the same order; any
        // null along the chain is handed to getNonNullString.
        owner.fragment.mKunnr = owner.fragment.mStoreList?.kunnrs?.get(position)?.kunnr.getNonNullString()
    }
}
