/*
 * Handles taps on an amount row. Only rows with isChooseView start LostPeopleSelectorFragment with
 * the row's type and then report helper.layoutPosition through the owner's action1, so
 * setChildItemText can later update that row; other rows ignore taps.
 */
package com.biz.crm.viewholder

import android.view.View

import com.biz.crm.ui.device.bean.LostScrapMoneyBean
import com.biz.crm.ui.device.lost.LostPeopleSelectorFragment
import com.biz.util.IntentBuilder
import com.chad.library.adapter.base.BaseViewHolder

internal class LostItemClickListener constructor(
        private val converter: LostItemConverter,
        private val item: LostScrapMoneyBean,
        private val helper: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (item.isChooseView) {
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", item.type)
                    .startParentActivity(converter.owner.activity, LostPeopleSelectorFragment::class.java,
                            400)
            converter.owner.action1?.call(helper.layoutPosition)
        }
    }
}
