/*
 * Dialog fragment whose dialog is built entirely by a supplied create callback. newInstance stores
 * the callback and onCreateDialog delegates to it, so the callback must be set before the fragment
 * is shown. One that the system rebuilds has no callback and dismisses itself.
 */
package com.biz.crm.apk.dialog

import android.app.Dialog
import android.os.Bundle

/**
 * 自定义dialog
 */
class CustomDialogFragment : BaseDialogFragment() {
    lateinit var dialogCreateListener: DialogFragmentInterface.DialogCreateListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, say), the fragment has no callback: it goes away
        // without a dialog, and the rebuilt screen shows its own.
        if (!::dialogCreateListener.isInitialized) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return dialogCreateListener.create(savedInstanceState)
    }

    companion object {
        fun newInstance(dialogCreateListener: DialogFragmentInterface.DialogCreateListener): CustomDialogFragment {
            val dialog = CustomDialogFragment()
            dialog.dialogCreateListener = dialogCreateListener
            return dialog
        }
    }
}
