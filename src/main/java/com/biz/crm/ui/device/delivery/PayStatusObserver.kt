/*
 * Turns each payment result's status code into a display label on the given row's second text
 * view.
 */
package com.biz.crm.ui.device.delivery

import android.arch.lifecycle.Observer
import android.util.Log
import com.biz.crm.entity.PayResult
import com.biz.crm.viewholder.TextViewHolder

internal class PayStatusObserver(private val textViewHolder: TextViewHolder?) : Observer<PayResult> {
    override fun onChanged(p0: PayResult?) {
        Log.e("测试支付1111", "333333")
        // An unknown code, a null result or a null status falls through to an empty label, and a
        // null holder skips the update.
        textViewHolder?.mText2?.setText(
            when (p0?.payStatus) {
                "1000" -> "支付成功"
                "1003" -> "用户支付中"
                "2000" -> "系统异常"
                "4004" -> "支付失败"
                else -> ""
            }
        )
    }
}
