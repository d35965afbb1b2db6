/*
 * Callback contracts for the dialog fragments: building a dialog from saved state, reporting
 * clicks with a button index and optional or typed data, dismissal, and view creation.
 * DialogSelectListener is contravariant in T, so a listener written for a supertype accepts
 * narrower data.
 */
package com.biz.crm.apk.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View

interface DialogFragmentInterface {
    interface DialogCreateListener {
        fun create(savedInstanceState: Bundle?): Dialog
    }

    interface DialogClickListener {
        fun onClick(dialog: DialogFragment, which: Int, data: Any?)
    }

    interface DialogSelectListener<in T> {
        fun onClick(dialog: DialogFragment, which: Int, data: T)
    }

    interface DialogDismissListener {
        fun onDismiss(dialog: DialogInterface?)
    }

    interface DialogViewCreatedListener {
        fun onViewCreated(view: View?, savedInstanceState: Bundle?)
    }
}
