/*
 * Handles the login screen's server calls and a hidden server-address switch. Each request method
 * passes a UserModel call to submitRequest. On success it publishes the result into a LiveData
 * field that the screen observes, and otherwise it usually hands the response to sendError.
 * changeHost uses showInputTime and clickTimes as a tap counter across calls, so that three quick
 * taps open a dialog that can overwrite baseDefaultUrl.
 */
package com.biz.crm.ui.login

import android.arch.lifecycle.MutableLiveData
import android.support.design.widget.Snackbar
import android.text.TextUtils
import android.view.View
import com.biz.base.BaseViewModel
import com.biz.crm.config.baseDefaultUrl
import com.biz.crm.entity.LoginUser
import com.biz.crm.entity.PreLoginEntity
import com.biz.crm.entity.UserEntity
import com.biz.crm.entity.VersionEntity
import com.biz.crm.model.UserModel
import com.biz.http.ResponseJson
import com.biz.util.DialogUtil
import com.biz.view.dialog.InputDialog
import rx.functions.Action1

class LoginViewModel : BaseViewModel() {
    var loginStatus: MutableLiveData<Boolean> = MutableLiveData()
    var preLogin: MutableLiveData<PreLoginEntity> = MutableLiveData()
    var forgetPhone: MutableLiveData<String> = MutableLiveData()
    /**
     * Start of the current two-second tap window, in milliseconds.
     */
    var showInputTime = 0L
    var resetPhone: MutableLiveData<String> = MutableLiveData()
    var versionLiveData: MutableLiveData<ResponseJson<VersionEntity>> = MutableLiveData()
    /**
     * Taps counted inside the current window; the first tap of a window counts as 1.
     */
    var clickTimes = 1
    val totolTimes = 3;//总点击次数

    /**
     * On failure, loginStatus is left untouched, so observers only ever receive true.
     */
    fun login(username: String, password: String) {
        submitRequest(UserModel.login(username, password), Action1 {
            if (it.isOk)
                loginStatus.postValue(true)
            else
                sendError(it)
        })
    }
    /**
     * Unlike the other requests, both outcomes set resetPhone (the server's message or the error
     * msg) and sendError is never called, so observers get a value either way.
     */
    fun resetPsd(username: String) {
        submitRequest(UserModel.forgetPassword(username),
                 {
                    if (it.isOk)
                        resetPhone.setValue(it.obj.message)
                    else
                        resetPhone.setValue(it.msg)
                })
    }
    fun findUser(username: String) {
        submitRequest(UserModel.findUser(username), Action1 {
            if (it.isOk)
                forgetPhone.setValue(it.obj.phone)
            else {
                // Null is set before the error, so observers can clear a phone number they showed
                // earlier.
                forgetPhone.setValue(null)
                sendError(it)
            }
        })
    }

    fun findSfaAppLogin() {
        submitRequest(UserModel.findSfaAppLogin(), Action1 {
            if (it.isOk)
                preLogin.postValue(it.obj)
            else
                sendError(it)
        })
    }

    /**
     * 检测升级
     */
    fun checkVersion(currentVsCode:String) {
        submitRequest(UserModel.checkVersion(currentVsCode), Action1 {
            if (it.isOk)
                // The whole response is posted, not just obj.
                versionLiveData.postValue(it)
            else
                sendError(it)
        })
    }

    /**
     * 2秒内连续点击达到总次数后弹出服务器地址修改对话框
     */
    fun changeHost(v: View) {
        // The window is measured from the first tap. A tap after a pause sets clickTimes to 1 and
        // shows "2 more", a second tap within 2000 ms makes it 2 and shows "1 more", and a third
        // makes it 3, which reaches totolTimes and opens the dialog.
        if (System.currentTimeMillis() - showInputTime < 2000) {
            clickTimes ++
            if (clickTimes >= totolTimes) {
                DialogUtil.showInputDialog(v.context, "服务器地址修改", baseDefaultUrl,
                        object : InputDialog.OnInputClickListener {
                            override fun onNoClick(v: View) {
                            }

                            override fun onYesClick(v: View, inputTxt: String) {
                                // With clickTimes at 0 and a fresh window, the next dialog needs
                                // three more taps inside two seconds.
                                clickTimes = 0
                                showInputTime = System.currentTimeMillis()
                                // Empty input keeps the current address.
                                if (!TextUtils.isEmpty(inputTxt)){
                                    baseDefaultUrl = inputTxt
                                }

                            }
                        })
            } else {
                Snackbar.make(v, "再点击" + (totolTimes - clickTimes) + "次修改服务器地址", Snackbar.LENGTH_SHORT).show()
            }
        } else {
            showInputTime = System.currentTimeMillis()
            clickTimes = 1
            Snackbar.make(v, "再点击" + (totolTimes - clickTimes) + "次修改服务器地址", Snackbar.LENGTH_SHORT).show()
        }
    }
}
