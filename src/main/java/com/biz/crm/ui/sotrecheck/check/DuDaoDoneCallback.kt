/*
 * Last DuDao step: hides the progress shown by DuDaoDetailCallback, then builds the edit view from
 * the loaded detail.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

class DuDaoDoneCallback(private val outer: DuDaoDetailCallback) : Action1<Boolean> {
    override fun call(t: Boolean) {
        outer.outer.outer.outer.outer.outer.setProgressVisible(false)
        outer.outer.outer.outer.outer.outer.createEditView()
    }

}
