/*
 * Lets the signed-in user change their password. The view holder collects the old and new entries
 * and triggers resetPassword, which asks for confirmation in a dialog and then passes the request
 * to MineViewModel. A success LiveData shows a toast and closes the screen, while error hides the
 * progress view that was opened before the request.
 */
package com.biz.crm.ui.mine

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.util.DialogUtil

import rx.functions.Action1

class ResetPasswordFragment : BaseLiveDataFragment<MineViewModel>() {

    internal lateinit var mViewHolder: ResetPasswordViewHolder

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The view model must exist by this point because onViewCreated observes it straight away.
        initViewModel(MineViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reset_password_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(R.string.text_pwd_change)

        mViewHolder = ResetPasswordViewHolder(view)
        mViewHolder.setResetPasswordListener(Action1 { resetPassword() })

        // The fragment is the lifecycle owner, so this callback stops once the fragment is
        // destroyed.
        mViewModel.changeTmPasswordSuccess.observe(this, Observer {
            showToast("修改密码成功")
            finish()
        })
    }

    private fun resetPassword() {
        // When verifyPassword returns true, the mismatch toast is shown and no dialog or request
        // follows.
        if (mViewHolder.verifyPassword()) {
            showToast("两次输入的新密码不一致")
            return
        }

        DialogUtil.createDialogView(activity, "确认修改密码？", false, DialogInterface.OnClickListener { dialog, which ->
            showProgressView()
            // Global.getUser() is force-unwrapped, so this throws if no user is stored.
            mViewModel.changeTmPasswordApp(
                    Global.user!!.username,
                    mViewHolder.oldPassword,
                    mViewHolder.password)
        })
    }

    override fun error(error: String) {
        super.error(error)
        // Without this, the progress view opened in the dialog callback would stay on screen after
        // a failed request.
        dismissProgressView()
    }
}
