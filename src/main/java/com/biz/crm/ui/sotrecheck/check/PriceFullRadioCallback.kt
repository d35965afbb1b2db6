/*
 * Handles a two-option radio choice by matching the checked label against the dictValue of the
 * left and right entries. The left match sets priceChecked to 1 and the right match sets it to 0.
 * The matched entry is stored as userPriceFull, and its dictDesc is shown in the price score row,
 * or "10" when that description is empty.
 */
package com.biz.crm.ui.sotrecheck.check

import android.text.TextUtils

import com.biz.crm.entity.BrewingShelvesItemsEntity

import rx.functions.Action1

class PriceFullRadioCallback(
    private val left: BrewingShelvesItemsEntity,
    private val right: BrewingShelvesItemsEntity,
    private val fragment: NewBrewingCheckFragment
) : Action1<String> {

    override fun call(checkText: String?) {
        val text:String?
        if(checkText==left.dictValue){
            text = if(TextUtils.isEmpty(left.dictDesc)) "10" else left.dictDesc
            fragment.mViewModel.priceChecked = 1
            fragment.mViewModel.userPriceFull = left
        }else{
            if(checkText == right.dictValue) {
                text = if (TextUtils.isEmpty(right.dictDesc)) "10" else right.dictDesc
                fragment.mViewModel.priceChecked = 0
                fragment.mViewModel.userPriceFull = right
            }else{
                //什么也没选
                text = ""
            }
        }
        fragment.mBrewingPriceScoreView?.mText2?.text = text
    }
}
