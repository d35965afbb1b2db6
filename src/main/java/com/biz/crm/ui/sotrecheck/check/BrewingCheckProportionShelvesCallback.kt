/*
 * Third proportion step: once the layout request completes, requests the shelf display and hands
 * on to the detail step.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

/**
 * 占比陈列回调
 *
 */
internal class BrewingCheckProportionShelvesCallback(internal val listener: BrewingCheckProportionLayoutCallback): Action1<Boolean> {
    override fun call(t: Boolean?) {
        listener.listener.fragment.requestShelvesDisplay(BrewingCheckProportionDetailCallback(this))
    }
}
