package com.zz.framework.core.ext

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher configured with a lambda, see [textWatcher]: afterTextChanged { } sets the block
 * that runs after each change; without one, changes are ignored.
 */
class KtxTextWatcher : TextWatcher {

    private var afterTextChangedBlock: ((Editable?) -> Unit)? = null

    fun afterTextChanged(block: (Editable?) -> Unit) {
        afterTextChangedBlock = block
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedBlock?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
