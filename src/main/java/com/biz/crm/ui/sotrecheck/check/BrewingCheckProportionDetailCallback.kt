/*
 * Last step of the proportion chain: shows progress, loads the brewing detail through the view
 * model, then hides progress and builds the edit view.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

/**
 * 占比详情回调
 *
 */
internal class BrewingCheckProportionDetailCallback(internal val listener: BrewingCheckProportionShelvesCallback): Action1<Boolean> {
    override fun call(t: Boolean?) {

        // The fragment is reached through the shelves, layout and proportion callbacks.
        listener.listener.listener.fragment.setProgressVisible(true)
        listener.listener.listener.fragment.mViewModel.getBrewingDetail(object : Action1<Boolean> {
            override fun call(t: Boolean?) {

                listener.listener.listener.fragment.setProgressVisible(false)
                listener.listener.listener.fragment.createEditView()
            }
        })
    }
}
