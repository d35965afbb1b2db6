/*
 * Removes one goods row of OrderManageDealerAddFragment from both its tracking list and the goods
 * layout, so the removed goods are neither shown nor submitted.
 */
package com.biz.crm.ui.ordermanage

import android.view.View
import com.biz.crm.entity.GoodsEntity

class EditRemoveClickListener(
    private val viewHolder: OrderManageEditViewHolder,
    @Suppress("UNUSED_PARAMETER") entity: GoodsEntity,
    private val fragment: OrderManageDealerAddFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.orderManageEditViewHolderList.remove(viewHolder)
        fragment.goodsListLinearLayout.removeView(viewHolder.itemView)
    }
}
