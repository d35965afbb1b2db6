/*
 * Rx click action that forwards each confirm-button click to the fragment's submit.
 */
package com.biz.crm.ui.storemanage

import rx.functions.Action1

class SubmitAction(private val observer: StoreEntityObserver) : Action1<Any> {
    override fun call(t: Any?) {
        observer.fragment.submit()
    }
}
