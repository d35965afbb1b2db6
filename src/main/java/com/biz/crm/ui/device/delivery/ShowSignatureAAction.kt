/*
 * Shows the signature-A dialog, building it on the first call and caching it in fragment.mDialog1.
 * Later calls reshow that cached dialog, so it keeps the same pad and listeners.
 */
package com.biz.crm.ui.device.delivery

import android.view.View
import android.widget.TextView

import com.biz.crm.R
import com.biz.crm.view.LinePathView
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.DialogUtil

import rx.functions.Action1

class ShowSignatureAAction(val fragment: EditDeliveryFragment) : Action1<TextViewHolder> {
    override fun call(textViewHolder: TextViewHolder?) {
        // let reads mDialog1 once, and null there means the dialog has not been built yet.
        fragment.mDialog1.let { dialog ->
            if (dialog == null) {
                val view = View.inflate(fragment.baseActivity, R.layout.dialog_autograph, null)
                val linePathView = view.findViewById<LinePathView>(R.id.LinePathView)
                // The pad is handed to both listeners, so clear and save act on the same drawing
                // surface.
                view.findViewById<TextView>(R.id.tvClear).setOnClickListener(ClearSignatureAClickListener(linePathView))
                fragment.mDialog1 = DialogUtil.createDialog(fragment.baseActivity, view)
                // The save listener reads fragment.mDialog1 only when tapped, so it always
                // dismisses whichever dialog is cached at that moment.
                view.findViewById<TextView>(R.id.tvSave).setOnClickListener(SaveSignatureAClickListener(this, linePathView))
                fragment.mDialog1?.show()
            } else {
                // Reusing the dialog avoids inflating a second layout and pad on each call.
                dialog.show()
            }
        }
    }

}
