/*
 * Copies the money field's text into its row bean on every change, storing null for empty text so
 * that allMoney counts it as 0. It then rewrites the owner's total view with "元" appended. The
 * before and during callbacks are left empty, so only afterTextChanged acts.
 */
package com.biz.crm.viewholder

import android.text.Editable
import android.text.TextWatcher
import android.util.Log

import com.biz.crm.ui.device.bean.LostScrapMoneyBean

internal class MoneyTextWatcher(private val converter: LostItemConverter,
                               private val item: LostScrapMoneyBean
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        Log.e("测试数据2", editable.toString())
        if (editable.toString().isEmpty()) {
            item.money = null
        } else {
            item.money = editable.toString()
        }
        converter.allMoneyView.setText("${converter.owner.allMoney}元")
    }
}
