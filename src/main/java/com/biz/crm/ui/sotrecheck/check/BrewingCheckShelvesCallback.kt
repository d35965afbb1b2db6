/*
 * After the layout request, requests the shelf display and continues with the detail step of the
 * plain chain.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

/**
 * 陈列回调
 *
 */
internal class BrewingCheckShelvesCallback(internal val listener: BrewingCheckLayoutCallback) : Action1<Boolean> {
    override fun call(t: Boolean?) {
        listener.fragment.requestShelvesDisplay(BrewingCheckDetailCallback(this))
    }
}
