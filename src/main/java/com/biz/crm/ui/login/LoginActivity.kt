/*
 * Runs the login screen. On creation it requests runtime permissions, restores the saved username,
 * password and remember flag from SPUtils, loads pre-login branding, and asks the view model for a
 * version check. The login button is enabled only while both fields hold text. A click validates
 * the fields and calls mViewModel.login. Each loginStatus emission stores the credentials and
 * opens MainActivity. A MessageReceiver for download messages is registered in onResume and
 * unregistered in onPause.
 */
package com.biz.crm.ui.login

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent

import com.biz.base.BaseLiveDataActivity
import com.biz.crm.App
import com.biz.crm.MainActivity
import com.biz.crm.R
import com.biz.crm.apk.dialog.CustomDialogFragment
import com.biz.crm.apk.dialog.DialogFragmentInterface
import com.biz.crm.apk.service.DownloadService
import com.biz.crm.apk.utils.FilesUtil
import com.biz.crm.entity.VersionEntity
import com.biz.http.LocationCache
import com.biz.util.GlideImageLoader
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.StatusBarHelper
import com.biz.util.VerifyChar
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.zz.apk.receiver.MessageReceiver
import com.zz.framework.core.ext.onClick

import kotlinx.android.synthetic.main.activity_login.*

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class LoginActivity : BaseLiveDataActivity<LoginViewModel>() {
    private var mMessageReceiver: MessageReceiver? = null
    private val PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Preference keys shared by initTempData, which reads them, and the loginStatus observer,
     * which writes them.
     */
    private val USER_NAME = "USER_NAME"
    private val USER_PASSWORD = "USER_PASSWORD"
    private val USER_STATUS = "USER_STATUS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This flag is set when a launch only brings an existing task forward. Finishing here
        // shows that task's screens instead of a second login. Returning before initViewModel
        // means no views or observers are set up for this instance.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        initViewModel(LoginViewModel::class.java)
        StatusBarHelper.setStatusBarMode(activity, true, R.color.white)
        setContentView(R.layout.activity_login)
        initView()

        // The spread passes every entry of PERMISSIONS in a single request. Both subscriber
        // callbacks are empty.
        rxPermission.request(*PERMISSIONS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<Boolean> { aBoolean -> }, Action1<Throwable> { 1 })
    }

    private fun initView() {
        // The prefix comes from the http_build_type string. For example, "uat" with app version
        // 1.2.0 gives "Version：UAT_1.2.0", and any other value gives no prefix.
        tvVersion.text = "Version：" + (
                when (App.appContext?.getString(R.string.http_build_type)) {
                    "uat" -> "UAT_"
                    "debug" -> "DEBUG_"
                    else -> ""
                }) + AppUtils.getAppVersionName()
        // combineLatest emits only after both streams have emitted at least once. The combiner
        // ignores its arguments and rereads both EditTexts, so the button state always matches
        // their current contents.
        Observable.combineLatest(
            RxUtil.textChanges(editUsername)
            , RxUtil.textChanges(editPswd)
        ) { username, pswd ->
            !TextUtils.isEmpty(editUsername.text.toString()) && !TextUtils.isEmpty(editPswd.text.toString())
        }
            .subscribe { aBoolean -> btnLogin.isEnabled = aBoolean }

        RxUtil.clickQuick(logo)
            .subscribe {
            }

        //切换密码显示与隐藏
        RxUtil.click(loginIvEye)
            .subscribe {
                // Selected means the password is currently shown. The branch sets the type for the
                // new state, and the flag is then inverted to match.
                if (loginIvEye.isSelected) {
                    editPswd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    editPswd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                loginIvEye.isSelected = !loginIvEye.isSelected
            }

        RxUtil.click(btnLogin)
            .subscribe {
                // Each with/required pair binds one value to its message. isValid decides whether
                // a request is sent.
                val builder = VerifyChar.getInstance(activity)
                    .with(editUsername.text.toString()).required("请输入用户名")
                    .with(editPswd.text.toString()).required("请输入密码")
                if (builder
                        .isValid
                ) {
                    // This progress view is dismissed in the loginStatus observer.
                    showProgressView()
                    mViewModel.login(editUsername.text.toString(), editPswd.text.toString())
                }
            }
        // The observer reacts to every emission without reading baseResponse. It saves the
        // username and the checkbox state. The password is kept only when the box is checked, and
        // is otherwise removed so initTempData will not prefill it later.
        mViewModel.loginStatus.observe(this,
            Observer { baseResponse ->
                dismissProgressView()
                SPUtils.getInstance().put(USER_NAME, editUsername.text.toString())
                SPUtils.getInstance().put(USER_STATUS, loginCb.isChecked)
                if (loginCb.isChecked) {
                    SPUtils.getInstance().put(USER_PASSWORD, editPswd.text.toString())
                } else {
                    SPUtils.getInstance().remove(USER_PASSWORD)
                }
                IntentBuilder.Builder(this,MainActivity::class.java)
                    .startActivity()
                    .finish(this)
            })
        // A non-empty cached authorization goes straight to MainActivity and finishes this screen.
        if (!TextUtils.isEmpty(LocationCache.getInstance().authorization)) {
            IntentBuilder.Builder(this,MainActivity::class.java)
                .startActivity()
                .finish(this)
        }
        mViewModel.findSfaAppLogin()

        mViewModel.preLogin.observe(this,
            Observer {
                // The logo loads from mlamUrl, with ic_xpp_logo as the fallback. The whole
                // pre-login object is also stored as JSON under PRE_LOGIN_STRING.
                GlideImageLoader.getInstance().displayImage(logo.context,it?.mlamUrl,logo,R.mipmap.ic_xpp_logo)
                SPUtils.getInstance().put("PRE_LOGIN_STRING", GsonUtil.toJson(it))
            })
        initTempData()
        // Paired with dismissProgressView in the versionLiveData observer.
        showProgressView()
        mViewModel.checkVersion(AppUtils.getAppVersionName())
        mViewModel.versionLiveData.observe(this,
            Observer {
                dismissProgressView()
                // Only type 1 opens the upgrade dialog. obj must be non-null in that case, or the
                // !! throws.
                if (it?.type == 1) {
                    showUpdateDialog(it.obj!!)
                }
            })
        forget_psd.onClick{
            IntentBuilder.Builder().startParentActivity(this@LoginActivity,ForgetPsdFragment::class.java)
        }
    }

    private fun initTempData() {
        // getString falls back to "", so a field is filled only when a non-empty value was saved.
        if (!SPUtils.getInstance().getString(USER_NAME, "").isNullOrEmpty()) {
            editUsername.setText(SPUtils.getInstance().getString(USER_NAME, ""))
        }
        if (!SPUtils.getInstance().getString(USER_PASSWORD, "").isNullOrEmpty()) {
            editPswd.setText(SPUtils.getInstance().getString(USER_PASSWORD, ""))
        }
        // The checkbox stays unchecked when no state has been stored yet.
        loginCb.isChecked = SPUtils.getInstance().getBoolean(USER_STATUS, false)
    }

    override fun onResume() {
        super.onResume()
        //注册消息广播
        mMessageReceiver = MessageReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.biz.download.message")
        registerReceiver(mMessageReceiver, intentFilter)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun onPause() {
        super.onPause()
        mMessageReceiver?.let {
            unregisterReceiver(it)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Ends any running DownloadService when this screen is destroyed.
        stopService(Intent(this, DownloadService::class.java))
    }


    /**
     * 显示升级提示对话框
     */
    fun showUpdateDialog(version: VersionEntity) {

        // The AlertDialog is built inside the fragment's create callback, so the fragment owns how
        // it is shown.
        CustomDialogFragment.newInstance(object : DialogFragmentInterface.DialogCreateListener {
            override fun create(savedInstanceState: Bundle?): Dialog {
                val builder = AlertDialog.Builder(this@LoginActivity)
                builder.setPositiveButton(
                    R.string.text_upgrade_immediately
                ) { dialog, which ->
                    dialog.dismiss()
                    // Shows a progress view while FilesUtil.downloadApk fetches version.filePath.
                    showProgressView()
                    ToastUtils.showLong("正在下载……")
                    FilesUtil.downloadApk(this@LoginActivity, version.filePath)
                }
                // A hasForceUpgrade value of 0 adds a cancel button. Any other value leaves only
                // the upgrade button.
                if (version.hasForceUpgrade == 0) {
                    builder.setNegativeButton(
                        R.string.text_upgrade_cancel
                    ) { dialog, which -> dialog.dismiss() }
                }
                // Falls back to the title_version_upgrade string when the server sends no tips.
                builder.setMessage(if (version.tips != null) version.tips else this@LoginActivity.getString(R.string.title_version_upgrade))
                val dialog = builder.create()
                // Disabling cancel and outside touches, and consuming BACK in the key listener,
                // means only the buttons can close the dialog. In a forced upgrade that leaves the
                // upgrade button as the only way out.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setOnKeyListener { dialog, keyCode, event ->
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> true
                        else -> false
                    }
                }
                return dialog
            }

        }).show(this)
    }
}
