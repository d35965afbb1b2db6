/*
 * Matches a chosen dictionary value against two price entities, stores the matching one as the
 * user's price choice and shows its description in the price score view.
 */
package com.biz.crm.ui.sotrecheck.check

import android.text.TextUtils

import com.biz.crm.entity.BrewingShelvesItemsEntity

import rx.functions.Action1

/**
 * 价格：按选中的字典值设置价格得分，描述为空时显示10
 */
class PriceDictInputAction constructor(
    private val left: BrewingShelvesItemsEntity,
    private val right: BrewingShelvesItemsEntity,
    private val fragment: BrewingCheckFragment
) : Action1<String> {
    override fun call(s: String) {
        // Input matching neither value changes nothing; if both match, left wins. An empty
        // description displays "10" instead.
        if (s == left.dictValue) {
            fragment.mViewModel.userPriceFull = left
            fragment.mBrewingPriceScoreView?.mText2?.text =
                if (TextUtils.isEmpty(left.dictDesc)) "10" else left.dictDesc
        } else if (s == right.dictValue) {
            fragment.mViewModel.userPriceFull = right
            fragment.mBrewingPriceScoreView?.mText2?.text =
                if (TextUtils.isEmpty(right.dictDesc)) "10" else right.dictDesc
        }
    }
}
