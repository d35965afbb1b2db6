/*
 * Shows the first-signature dialog, building it lazily on the first call and caching it in the
 * fragment's mDialog1, so later calls reopen the same pad with its strokes kept.
 */
package com.biz.crm.ui.device.delivery

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.view.LinePathView
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.DialogUtil
import rx.functions.Action1

internal class SignAOpenAction(
    val fragment: AddDeliveryFragment
) : Action1<TextViewHolder> {
    override fun call(t: TextViewHolder) {
        // The dialog is built only once; the else branch reuses the cached one, so the inflated
        // view and its listeners are never recreated.
        if (fragment.mDialog1 == null) {
            val view = View.inflate(fragment.baseActivity, R.layout.dialog_autograph, null)
            val linePathView = view.findViewById<LinePathView>(R.id.LinePathView)
            view.findViewById<TextView>(R.id.tvClear).setOnClickListener(ClearSignAClickListener(linePathView))
            fragment.mDialog1 = DialogUtil.createDialog(fragment.baseActivity, view) as AlertDialog
            view.findViewById<TextView>(R.id.tvSave).setOnClickListener(SaveSignAClickListener(this, linePathView))
            fragment.mDialog1?.show()
        } else {
            fragment.mDialog1?.show()
        }
    }

}
