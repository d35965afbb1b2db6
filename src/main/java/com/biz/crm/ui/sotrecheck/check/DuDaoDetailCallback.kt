/*
 * Shows progress and loads brewing detail with argument 1; DuDaoDoneCallback later hides the
 * progress and builds the edit view.
 */
package com.biz.crm.ui.sotrecheck.check

import rx.functions.Action1

class DuDaoDetailCallback(val outer: DuDaoShelvesCallback) : Action1<Boolean> {
    override fun call(t: Boolean) {
        outer.outer.outer.outer.outer.setProgressVisible(true)
        outer.outer.outer.outer.outer.mViewModel.getBrewingDetailNew(1, DuDaoDoneCallback(this))
    }

}
