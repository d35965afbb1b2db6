/*
 * Dialog fragment whose dialog is built entirely by a supplied create callback. newInstance stores
 * the callback and onCreateDialog delegates to it, so the callback must be set before the fragment
 * is shown.
 */
package com.biz.crm.apk.dialog

import android.app.Dialog
import android.os.Bundle

/**
 * 自定义dialog
 */
class CustomDialogFragment : BaseDialogFragment() {
    lateinit var dialogCreateListener: DialogFragmentInterface.DialogCreateListener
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
