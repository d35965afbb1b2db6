/*
 * Final Xf step: shows progress, loads detail with argument 2 from either the history source or
 * the current brewing source, then hides progress and builds the edit view.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

class CheckXfDetailStep(private val outer: CheckXfShelvesStep) : Action1<Boolean> {
    override fun call(t: Boolean) {
        // Progress stays visible until the chosen detail request calls back.
        outer.outer.outer.outer.setProgressVisible(true)
        // When mIsLastDetail is true the history detail is loaded; otherwise the current brewing
        // detail is loaded. Both branches finish the same way.
        if (outer.outer.outer.outer.mIsLastDetail) {
            outer.outer.outer.outer.mViewModel.getHistoryDetailNew(2, object : Action1<Boolean> {
                override fun call(t: Boolean?) {
                    outer.outer.outer.outer.setProgressVisible(false)
                    // createEditView runs only inside the detail callback, so the view is built
                    // after the data has loaded.
                    outer.outer.outer.outer.createEditView()
                }

            })
        } else {
            outer.outer.outer.outer.mViewModel.getBrewingDetailNew(2, object : Action1<Boolean> {
                override fun call(t: Boolean) {
                    outer.outer.outer.outer.setProgressVisible(false)
                    outer.outer.outer.outer.createEditView()
                }

            })
        }
    }

}
