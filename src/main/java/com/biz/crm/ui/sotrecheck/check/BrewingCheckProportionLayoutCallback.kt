/*
 * Second proportion step: once items are requested, requests the layout and passes control to the
 * shelves step.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

/**
 * 占比陈列布置回调
 *
 */
internal class BrewingCheckProportionLayoutCallback(internal val listener: BrewingCheckProportionCallback): Action1<Boolean>{
    override fun call(t: Boolean?) {
        listener.fragment.requestLayout(BrewingCheckProportionShelvesCallback(this))
    }
}
