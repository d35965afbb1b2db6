/*
 * Loads and saves display-agreement data through StoreCheckModel and publishes each outcome on a
 * LiveData property that has the same name as the method that fills it. Every method hands its
 * request to submitRequest with a callback. On success, the callback posts the result. On failure,
 * it passes the response to sendError and leaves the LiveData untouched.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.DisplayAgreementCreateMainEntity
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson
import rx.functions.Action1

/**
 * 陈列协议签订ViewModel
 */
class DisplayAgreementAddViewModel : BaseViewModel() {
    var getPlanDisplayAgreementCreate = MutableLiveData<DisplayAgreementCreateMainEntity>()

    var savePlanDisplayAgreementCreate = MutableLiveData<Boolean>()

    fun getPlanDisplayAgreementCreate(displayType: String?) {
        submitRequest(StoreCheckModel.getPlanDisplayAgreementCreate(displayType), Action1 { json ->
            if (json.isOk) {
                // The response object is cast to the entity type. postValue lets the callback
                // deliver from any thread.
                getPlanDisplayAgreementCreate.postValue(json.obj as DisplayAgreementCreateMainEntity?)
            } else {
                sendError(json)
            }
        })
    }

    fun savePlanDisplayAgreementCreate(body: Any?) {
        submitRequest(StoreCheckModel.savePlanDisplayAgreementCreate(body), Action1 { json ->
            if (json.isOk) {
                // Only a successful save posts a value, and it is always true.
                savePlanDisplayAgreementCreate.postValue(true)
            } else {
                sendError(json)
            }
        })
    }

    var getPlanDisplayAgreementDetail = MutableLiveData<DisplayAgreementCreateMainEntity>()

    fun getPlanDisplayAgreementDetail(displayType: String?) {
        // The argument is forwarded unchanged. The detail fragment passes its agreement id here.
        submitRequest(StoreCheckModel.getPlanDisplayAgreementDetail(displayType), Action1 { json ->
            if (json.isOk) {
                getPlanDisplayAgreementDetail.postValue(json.obj as DisplayAgreementCreateMainEntity?)
            } else {
                sendError(json)
            }
        })
    }
}
