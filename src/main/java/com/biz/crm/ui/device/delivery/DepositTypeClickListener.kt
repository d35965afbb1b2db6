/*
 * Applies a deposit-type pick from the bottom sheet: stores the tapped index, updates the deposit
 * state and shows the chosen label.
 */
package com.biz.crm.ui.device.delivery

import android.view.View
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class DepositTypeClickListener(private val owner: DepositTypeAction,private val list:ArrayList<String>) : BottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        owner.fragment.mDepositType = position
        // Only index 0, the first option, passes true; any other index passes false.
        owner.fragment.setdepositState(position==0,null)
        owner.fragment.mTextViewHolder11?.setText(R.id.text2, list[position])
    }

}
