/*
 * Callable that shows a long toast with key as the allowed number of visit days.
 */
package com.biz.crm.ui.storemanage

import com.blankj.utilcode.util.ToastUtils

class VisitDateLimitToast(private val key: Int) : () -> Unit {
    override fun invoke() {
        ToastUtils.showLong("只可选择${key}个拜访日")
    }
}
