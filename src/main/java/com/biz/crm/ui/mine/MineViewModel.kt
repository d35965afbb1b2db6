/*
 * Backs the profile and password screens with one LiveData flag per action: sign-out plus three
 * password-change variants. Each method passes a UserModel request to BaseViewModel.submitRequest
 * and posts true to its flag when the response isOk. Otherwise the response goes to sendError.
 */
package com.biz.crm.ui.mine

import android.arch.lifecycle.MutableLiveData

import com.biz.base.BaseViewModel
import com.biz.crm.model.UserModel

import rx.functions.Action1

class MineViewModel : BaseViewModel() {

    /**
     * postValue lets the callbacks below set these flags from a non-main thread. Because the only
     * value ever posted is true, observers treat any emission as success.
     */
    var signOutSuccess:MutableLiveData<Boolean> = MutableLiveData()
    var changeUserPasswordSuccess:MutableLiveData<Boolean> = MutableLiveData()
    var changePasswordEXPH5Success:MutableLiveData<Boolean> = MutableLiveData()
    var changeTmPasswordSuccess:MutableLiveData<Boolean> = MutableLiveData()

    fun signOut(){
        // Both branches post true, so the fragment moves to login whatever the server returns.
        submitRequest(UserModel.signOut(), Action1 {
            if(it.isOk){
                signOutSuccess.postValue(true)
            }else{
                signOutSuccess.postValue(true)
            }
        })
    }

    fun changeUserPassword(username:String, oldPas:String, newPas:String){
        // On failure the flag is not touched and the response goes to sendError instead.
        submitRequest(UserModel.changeUserPassword(username, oldPas, newPas), Action1 {
            if(it.isOk){
                changeUserPasswordSuccess.postValue(true)
            }else{
                sendError(it)
            }
        })
    }

    fun changePasswordEXPH5(xppAccessToken:String?, oldPas:String?, newPas:String?){
        submitRequest(UserModel.changePasswordEXPH5(xppAccessToken, oldPas, newPas), Action1 {
            if(it.isOk){
                changePasswordEXPH5Success.postValue(true)
            }else{
                sendError(it)
            }
        })
    }

    fun changeTmPasswordApp(username:String?, oldPas:String?, newPas:String?){
        submitRequest(UserModel.changeTmPasswordApp(username, oldPas, newPas), Action1 {
            if(it.isOk){
                changeTmPasswordSuccess.postValue(true)
            }else{
                sendError(it)
            }
        })
    }

}
