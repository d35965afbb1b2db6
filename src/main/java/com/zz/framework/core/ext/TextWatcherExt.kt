/*
 * Creates a KtxTextWatcher, runs the configuring lambda on it, then attaches it to the TextView.
 */
package com.zz.framework.core.ext

import android.widget.TextView

fun TextView.textWatcher(listener: KtxTextWatcher.() -> Unit) {
    KtxTextWatcher().apply {
        listener()
        addTextChangedListener(this)
    }
}
