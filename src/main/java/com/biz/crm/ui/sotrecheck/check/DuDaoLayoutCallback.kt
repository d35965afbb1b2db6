/*
 * After items load, requests layout data and hands off to DuDaoShelvesCallback.
 */
package com.biz.crm.ui.sotrecheck.check

class DuDaoLayoutCallback(val outer: DuDaoItemsCallback) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        outer.outer.outer.requestLayout(DuDaoShelvesCallback(this))
    }
}
