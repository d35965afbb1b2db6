/*
 * Saves the chosen proportion in the view model, then requests items and continues with the layout
 * step.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

/**
 * 占比回调
 *
 */
internal class BrewingCheckProportionCallback(internal val fragment: BrewingCheckFragment):
    Action1<Int> {
    override fun call(integer: Int?) {
        fragment.mViewModel.userProportion = integer!!
        fragment.requestItems(BrewingCheckProportionLayoutCallback(this))
    }
}
