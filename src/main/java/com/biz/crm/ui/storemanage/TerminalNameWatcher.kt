/*
 * Copies edited text into terminalNameForCustomer on the row this watcher was built for, either a
 * StoreAddParamEntity or a StoreAddLastInfo.
 */
package com.biz.crm.ui.storemanage

import android.text.Editable
import android.text.TextWatcher
import com.biz.crm.entity.StoreAddLastInfo
import com.biz.crm.entity.StoreAddParamEntity

class TerminalNameWatcher(private val item: StoreAddParamEntity?) : TextWatcher {
    private var lastInfo: StoreAddLastInfo? = null

    /**
     * Same watcher for a StoreAddLastInfo row.
     */
    constructor(info: StoreAddLastInfo?) : this(null as StoreAddParamEntity?) {
        lastInfo = info
    }

    /**
     * Only one of item and lastInfo is non-null, because the secondary constructor passes a null
     * item, so each edit lands on one row; a null Editable stores null.
     */
    override fun afterTextChanged(s: Editable?) {
        item?.terminalNameForCustomer = s?.toString()
        lastInfo?.terminalNameForCustomer = s?.toString()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
