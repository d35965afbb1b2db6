/*
 * Binds one display-check history row and opens its read-only detail screen on tap. The type code
 * FY, ZX or MF picks both the label shown and the target fragment. Every launch passes the list
 * fragment's storeId, the entry's visitId and editable set to false. Unknown codes show an empty
 * type label and do nothing on tap.
 */
package com.biz.crm.ui.sotrecheck.check

import android.text.TextUtils
import com.biz.base.CommonAdapter
import com.biz.crm.entity.DispalyCheckHisEntity
import com.biz.sfa.xpp.R
import com.biz.util.IntentBuilder
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick

/**
 * 陈列检查历史条目转换器
 */
internal class DisplayCheckHisItemConverter(
    private val fragment: DisplayCheckHisListFragment,
) : CommonAdapter.OnItemConvertable<DispalyCheckHisEntity> {
    override fun convert(holder: BaseViewHolder, entity: DispalyCheckHisEntity) {
        // Line one shows only the cost name on the right, because its left text is hidden at the
        // end of this chain.
        holder.setText(R.id.text_line_1_right, entity.costName)
            .setText(R.id.text_line_2_left, "类型")
            .setText(com.biz.crm.R.id.text_line_3_left, "检查时间")
            .setText(
                R.id.text_line_2_right,
                if (TextUtils.equals(
                        entity.actDescType,
                        "FY"
                    )
                ) "费用" else if (TextUtils.equals(
                        entity.actDescType,
                        "ZX"
                    )
                ) "活动" else if (TextUtils.equals(
                        entity.actDescType,
                        "MF"
                    )
                ) "免费陈列" else ""
            )
            .setText(com.biz.crm.R.id.text_line_3_right, entity.dealTime)
            .setGone(R.id.text_line_1_left, false)

        holder.itemView.onClick {
            when (entity.actDescType) {
                "FY" -> {
                    // For FY entries, the isToTerm flag picks the screen. "1" opens
                    // DisplayCostCheckFragment, and any other value, including null, opens
                    // DisplayStoreCheckFragment with identical extras.
                    if ("1" == entity.isToTerm) {
                        // The extras carry the cost code as actCode, plus the terminal, style and
                        // brand ids that the detail screen loads.
                        IntentBuilder.Builder().putExtra("storeId", fragment.storeId)
                            .putExtra("visitId", entity.visitId)
                            .putExtra("actCode", entity.costCode)
                            .putExtra("actTerminalId", entity.actTerminalId)
                            .putExtra("styleId", entity.styleId)
                            .putExtra("brandCode", entity.brandCode)
                            .putExtra("editable", false)
                            .startParentActivity(
                                fragment.baseActivity,
                                DisplayCostCheckFragment::class.java
                            )
                    } else {
                        IntentBuilder.Builder().putExtra("storeId", fragment.storeId)
                            .putExtra("visitId", entity.visitId)
                            .putExtra("actCode", entity.costCode)
                            .putExtra("actTerminalId", entity.actTerminalId)
                            .putExtra("styleId", entity.styleId)
                            .putExtra("brandCode", entity.brandCode)
                            .putExtra("editable", false)
                            .startParentActivity(
                                fragment.baseActivity,
                                DisplayStoreCheckFragment::class.java
                            )
                    }
                }
                "ZX" -> {

                    // Activity entries pass the same extras as cost entries, only in a different
                    // order.
                    IntentBuilder.Builder().putExtra("storeId", fragment.storeId)
                        .putExtra("visitId", entity.visitId)
                        .putExtra("actCode", entity.costCode)
                        .putExtra("actTerminalId", entity.actTerminalId)
                        .putExtra("brandCode", entity.brandCode)
                        .putExtra("editable", false)
                        .putExtra("styleId", entity.styleId)
                        .startParentActivity(
                            fragment.baseActivity,
                            DisplayZXCheckFragment::class.java
                        )

                }
                "MF" -> {

                    // Free display entries need only the store and visit ids, plus the funX extra
                    // copied from the list fragment's own intent.
                    IntentBuilder.Builder().putExtra("storeId", fragment.storeId)
                        .putExtra("visitId", entity.visitId)
                        .putExtra("editable", false)
                        .putExtra("funX", fragment.intent?.getStringExtra("funX"))
                        .startParentActivity(
                            fragment.baseActivity,
                            DisplayFreeCheckFragment::class.java
                        )

                }
            }
        }

    }
}
