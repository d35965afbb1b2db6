/*
 * An Action1 over TextViewHolder that ignores its argument and does nothing.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.viewholder.TextViewHolder
import rx.functions.Action1

object HolderNoOpAction : Action1<TextViewHolder> {
    override fun call(holder: TextViewHolder) {
        // do nothing
    }
}
