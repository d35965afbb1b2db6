/*
 * Starts the DuDao load chain: stores the received proportion on the view model, then requests the
 * brewing dictionary.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

class DuDaoProportionCallback(val outer: NewBrewingCheckFragment) : Action1<Int>{
    override fun call(integer: Int?) {
        val viewModel = outer.mViewModel
        // A null value throws here, before any request starts.
        viewModel.userProportion = integer!!
        outer.getBrewingDict(DuDaoItemsCallback(this))
    }

}
