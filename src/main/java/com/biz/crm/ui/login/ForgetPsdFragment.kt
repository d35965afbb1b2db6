/*
 * Drives the forgot-password screen in three steps, with the shared LoginViewModel carrying
 * results back through LiveData. Entering an account and tapping next calls findUser, and a
 * non-empty forgetPhone result opens ForgetPsdDialogFragment. A "confirm" event on LiveEventBus
 * then calls resetPsd with the same account text, and a non-empty resetPhone message shows a
 * blocking alert that closes the screen. A 60-second CountDownTimer pushes its remaining seconds
 * and finished state into the open dialog through countOnFinish and mDialog.
 */
package com.biz.crm.ui.login

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.biz.base.BaseLiveDataFragment
import com.biz.base.FragmentParentActivity
import com.biz.crm.R
import com.biz.util.StatusBarHelper
import com.biz.widget.Toolbar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zz.framework.core.ext.onClick
import kotlinx.android.synthetic.main.fragment_forget_psd.*

class ForgetPsdFragment : BaseLiveDataFragment<LoginViewModel>() {

    // Kept so the timer callbacks can update the dialog; stays null until forgetPhone first emits
    // a non-empty value.
    private var mDialog: ForgetPsdDialogFragment? = null
    // Created when the confirm event arrives and cancelled when resetPhone emits.
    var mProgressDialog: ProgressDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs in onAttach so mViewModel already exists when initView registers its observers.
        initViewModel(LoginViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forget_psd, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        setTitle("找回登录密码")
        initToolbar()
        btn_next.onClick {
            // The progress view is dismissed whenever forgetPhone emits, even when the value is
            // empty.
            showProgressView()
            mViewModel.findUser(input_account.text.toString())
        }
        input_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled only while the account field holds text. The state before any typing
                // comes from the layout.
                btn_next.isEnabled = s != null && s.isNotEmpty()
            }
        })
        mViewModel.forgetPhone.observe(this, Observer {
            dismissProgressView()
            // A null or empty phone only hides the progress view and opens no dialog.
            if (!TextUtils.isEmpty(it)) {
                // countOnFinish lets a newly created dialog start in the timer's current state.
                mDialog = ForgetPsdDialogFragment.newInstance(it ?: "", countOnFinish)
                mDialog?.show(childFragmentManager, "forget_psd")
                if (countOnFinish) {
                    mTimer.start()
                }
            }
        })
        mViewModel.resetPhone.observe(this, Observer {
            if (mProgressDialog != null) {
                mProgressDialog?.cancel()
            }
            if (!TextUtils.isEmpty(it)) {
                // Throws if the fragment is detached when the message arrives.
                AlertDialog.Builder(activity!!).apply {
                    setMessage(it)
                    setPositiveButton(R.string.btn_confirm) { dialog, _ ->
                        dialog.dismiss()
                        // Closes the host only after the user acknowledges, because the alert
                        // cannot be cancelled.
                        finish()
                    }
                    setCancelable(false)
                    show()
                }
            }
        })
        // Any post to the "confirm" key starts a reset using whatever the account field holds at
        // that moment.
        LiveEventBus.get("confirm").observe(this, Observer {
            mProgressDialog = ProgressDialog.show(activity, "正在重置密码", "请求重置中")
            mViewModel.resetPsd(input_account.text.toString())
        })
        // Ticks every second for 60 seconds. With 42000 ms left, onTick sends 42 to the dialog.
        mTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                countOnFinish = true
                mDialog?.changeState(countOnFinish)
            }

            override fun onTick(millisUntilFinished: Long) {
                countOnFinish = false
                mDialog?.changeState(countOnFinish)
                mDialog?.changeSendText(millisUntilFinished / 1000)
            }
        }
    }

    private fun initToolbar() {
        StatusBarHelper.setStatusBarMode(activity, true, R.color.white)
        // Other host activities keep their own toolbar styling.
        if (requireActivity() is FragmentParentActivity) {
            val line = (requireActivity() as FragmentParentActivity).findViewById<View>(R.id.line)
            line.visibility = View.GONE
            val toolbar = (requireActivity() as FragmentParentActivity).findViewById<Toolbar>(R.id.toolbar)
            toolbar.setBackgroundColor(Color.WHITE)
            val drawable = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.abc_ic_ab_back_material
            )
            // Tints the back arrow black so it stays visible on the white toolbar.
            drawable?.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.black), PorterDuff.Mode.SRC_ATOP)
            toolbar.navigationIcon = drawable
            toolbar.setTitleTextColor(Color.BLACK)
        }
    }

    private lateinit var mTimer: CountDownTimer
    // True means no countdown is running, which is also the state before the timer first ticks.
    private var countOnFinish = true

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from reaching the dialog after the fragment is destroyed.
        mTimer.cancel()
    }
}
