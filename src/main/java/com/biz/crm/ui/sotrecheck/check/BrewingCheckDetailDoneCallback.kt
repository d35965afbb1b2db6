/*
 * Ends the plain display chain by hiding progress and building the edit view once the brewing
 * detail has loaded.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

/**
 * 详情加载完成回调
 *
 */
internal class BrewingCheckDetailDoneCallback(internal val listener: BrewingCheckDetailCallback) : Action1<Boolean> {
    override fun call(t: Boolean?) {
        listener.listener.listener.fragment.setProgressVisible(false)
        listener.listener.listener.fragment.createEditView()
    }
}
