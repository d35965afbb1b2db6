/*
 * Entry point of the plain chain: requests the layout, then moves on to the shelves step.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

/**
 * 陈列布置回调
 *
 */
internal class BrewingCheckLayoutCallback(internal val fragment: BrewingCheckFragment) :
    Action1<Boolean> {
    override fun call(t: Boolean?) {
        fragment.requestLayout(BrewingCheckShelvesCallback(this))
    }
}
