/*
 * Attaches the row's MoneyTextWatcher when the money field gains focus and removes that same
 * instance when focus is lost. Text set while the field is unfocused, as during binding, therefore
 * leaves the row bean and the total untouched.
 */
package com.biz.crm.viewholder

import android.view.View
import android.widget.EditText

import com.biz.crm.ui.device.bean.LostScrapMoneyBean

internal class MoneyFocusListener(private val editText: EditText,
                                 private val item: LostScrapMoneyBean,
                                 private val watcher: MoneyTextWatcher
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            editText.addTextChangedListener(watcher)
        } else {
            editText.removeTextChangedListener(watcher)
        }
    }
}
