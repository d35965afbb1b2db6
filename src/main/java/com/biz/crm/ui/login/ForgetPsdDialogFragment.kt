/*
 * A modal dialog that asks the user to confirm that a phone number can receive text messages.
 * newInstance puts the phone number and a flag into the arguments, and the lazy fields read them
 * back on first use. The cancel button only closes the dialog. The confirm button closes it and
 * posts the phone number on the LiveEventBus channel "confirm", which other screens can listen to.
 * Tapping outside the dialog or pressing back does not close it, so one of the two buttons must be
 * used.
 */
package com.biz.crm.ui.login

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.biz.crm.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zz.framework.core.ext.onClick

/**
 * 忘记密码弹窗
 */
class ForgetPsdDialogFragment : DialogFragment() {
    private var mConfirmBtn: View? = null
    private var mTipSendView: TextView? = null
    /**
     * This is null when the fragment was created without the arguments that newInstance sets.
     */
    private val mPhone by lazy { arguments?.getString("phone") }
    private val mCountOnFinish by lazy { arguments?.getBoolean("countOnFinish") }
    companion object {
        fun newInstance(phone: String, countOnFinish: Boolean): ForgetPsdDialogFragment {
            return ForgetPsdDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("phone", phone)
                    putBoolean("countOnFinish", countOnFinish)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_forget_psd_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both settings block closing, so only the cancel and confirm buttons can dismiss the
        // dialog.
        dialog?.let {
            this.apply {
                setCancelable(false)
                it.setCanceledOnTouchOutside(false)
            }
        }

        view.findViewById<TextView>(R.id.tv_phone).text = "请确认手机号${mPhone}能否接收短信，如无法接收，联系信息部。"

        view.findViewById<View>(R.id.cancel_btn).onClick {
            dismiss()
        }

        mConfirmBtn = view.findViewById<View>(R.id.confirm_btn)?.apply {
            this.onClick {
                dismiss()
                // Observers of the "confirm" key receive the phone string, which can be null if
                // the arguments lacked it.
                LiveEventBus.get<String>("confirm").post(mPhone)
            }
        }
    }

    fun changeSendText(count: Long) {}

    fun changeState(countOnFinish: Boolean) {}
}
