/*
 * Function object that shows a long toast naming the visit frequency.
 */
package com.biz.crm.ui.storemanage

import com.blankj.utilcode.util.ToastUtils

class VisitDayLimitToast(private val frequency: Int) : () -> Unit {
    override fun invoke() {
        ToastUtils.showLong("只可选择${frequency}个拜访日")
    }
}
