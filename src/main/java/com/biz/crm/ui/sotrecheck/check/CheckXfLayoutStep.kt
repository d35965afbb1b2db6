/*
 * Second Xf step: after items arrive, requests layout data and continues with CheckXfShelvesStep.
 */
package com.biz.crm.ui.sotrecheck.check

class CheckXfLayoutStep(val outer: CheckXfItemsStep) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        outer.outer.requestLayout(CheckXfShelvesStep(this))
    }

}
