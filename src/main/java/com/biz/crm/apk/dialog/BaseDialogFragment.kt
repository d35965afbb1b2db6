/*
 * Base dialog fragment that dismisses its dialog on destroy and shows itself through an activity's
 * support fragment manager under its own tag.
 */
package com.biz.crm.apk.dialog

import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity

abstract class BaseDialogFragment : DialogFragment() {
    protected lateinit var dialogClickListener: DialogFragmentInterface.DialogClickListener

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, tag ?: javaClass.name)
    }
}
