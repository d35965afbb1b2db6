/*
 * Shows progress before loading the brewing detail, and the done step hides it again, so the two
 * steps stay paired.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

/**
 * 详情回调
 *
 */
internal class BrewingCheckDetailCallback(internal val listener: BrewingCheckShelvesCallback): Action1<Boolean> {
    override fun call(t: Boolean?) {
        listener.listener.fragment.setProgressVisible(true)
        listener.listener.fragment.mViewModel.getBrewingDetail(BrewingCheckDetailDoneCallback(this))
    }
}
