/*
 * Handles a tap in the position picker by showing the chosen label in the fragment's position view
 * holder and storing that entry's positionId as the holder's tag.
 */
package com.biz.crm.ui.storemanage

import android.view.View

import com.biz.crm.entity.PositionIdEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PositionItemClickListener(
    private val list: List<PositionIdEntity>,
    private val observer: PositionListObserver
) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
        val content = adapter?.data?.get(i) as? String
        content?.let {
            // If positionViewHolder is null, the safe call skips both the text and the tag, so
            // nothing is recorded.
            observer.positionViewHolder?.apply {
                setText(R.id.text2, it)
                // list[i] matches the tapped label only while the picker labels keep the same
                // order as list.
                setTag(list[i].positionId)
            }
        }
    }
}
