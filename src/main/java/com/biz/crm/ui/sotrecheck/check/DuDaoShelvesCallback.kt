/*
 * After layout data loads, requests shelves display data and continues with DuDaoDetailCallback.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

class DuDaoShelvesCallback(val outer: DuDaoLayoutCallback) : Action1<Boolean> {
    override fun call(t: Boolean) {
        outer.outer.outer.outer.requestShelvesDisplay(DuDaoDetailCallback(this))
    }
}
