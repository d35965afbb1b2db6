/*
 * After the dictionary loads, requests items and continues with DuDaoLayoutCallback, ignoring the
 * Boolean result.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

class DuDaoItemsCallback(val outer: DuDaoProportionCallback) : Action1<Boolean> {
    override fun call(t: Boolean) {
        outer.outer.requestItems(DuDaoLayoutCallback(this))
    }
}
