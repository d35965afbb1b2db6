/*
 * Opens the unit choice for one goods row of OrderManageDealerAddFragment: marks the row as the
 * one the unitListPairLiveData observer writes into, then requests the units of its goods.
 */
package com.biz.crm.ui.ordermanage

import android.view.View
import com.biz.crm.entity.GoodsEntity

class EditUnitClickListener(
    private val viewHolder: OrderManageEditViewHolder,
    private val entity: GoodsEntity,
    private val fragment: OrderManageDealerAddFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.currentViewHolder = viewHolder
        fragment.showProgressView()
        fragment.mViewModel.getMaterialUnitInfoDealer(entity.goodsCode,
                fragment.orderManageEditViewHolderList.indexOf(viewHolder))
    }
}
