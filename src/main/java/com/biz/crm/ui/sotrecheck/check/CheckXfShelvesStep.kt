/*
 * Third Xf step: after layout data arrives, requests shelves display data and passes on to
 * CheckXfDetailStep.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

class CheckXfShelvesStep(val outer: CheckXfLayoutStep) : Action1<Boolean> {
    override fun call(t: Boolean) {
        outer.outer.outer.requestShelvesDisplay(CheckXfDetailStep(this))
    }

}
