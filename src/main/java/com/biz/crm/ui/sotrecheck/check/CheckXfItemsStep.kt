/*
 * First step of the Xf load chain: requests items, then hands off to CheckXfLayoutStep.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

class CheckXfItemsStep(val outer: NewBrewingCheckFragment) : Action1<Boolean> {
    override fun call(t: Boolean?) {
        outer.requestItems(CheckXfLayoutStep(this))
    }
}
