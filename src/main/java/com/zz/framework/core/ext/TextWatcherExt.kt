package com.zz.framework.core.ext

import android.widget.TextView

fun TextView.textWatcher(watcher: KtxTextWatcher.() -> Unit) {
    KtxTextWatcher().apply {
        watcher()
        addTextChangedListener(this)
    }
}
