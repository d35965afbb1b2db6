package com.zz.framework.core.ext

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher configured with a lambda, see [textWatcher]: onBeforeTextChanged { },
 * onTextChanged { } and afterTextChanged { } set the blocks that run around each change; a step
 * without a block is ignored.
 */
class KtxTextWatcher : TextWatcher {

    private var afterTextChangedBlock: ((Editable?) -> Unit)? = null
    private var beforeTextChangedBlock: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var onTextChangedBlock: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun onBeforeTextChanged(block: (CharSequence?, Int, Int, Int) -> Unit) {
        beforeTextChangedBlock = block
    }

    fun onTextChanged(block: (CharSequence?, Int, Int, Int) -> Unit) {
        onTextChangedBlock = block
    }

    fun afterTextChanged(block: (Editable?) -> Unit) {
        afterTextChangedBlock = block
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedBlock?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChangedBlock?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedBlock?.invoke(s, start, before, count)
    }
}
