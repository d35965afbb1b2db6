/*
 * Wraps four requests in submitRequest and publishes each result to its own LiveData for an
 * observing screen. getInPhoto, doXppSaveVisitInfo and getDataDicByDictType post the payload only
 * when the response is ok and otherwise pass it to sendError. chechSignValidate posts the whole
 * response either way, so its observer must read isOk itself. Values go out through postValue, so
 * observers get them on the main thread.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.MutableLiveData

import com.biz.base.BaseViewModel
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.model.CommonModel
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson

import rx.functions.Action1

class StoreInPhotoViewModel : BaseViewModel() {
    var getInPhoto: MutableLiveData<PlanInEntity> = MutableLiveData()
    var saveSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val unitListLiveData = MutableLiveData<List<DictTypeEntity>>()
    var chechSignValidateSuccess: MutableLiveData<ResponseJson<*>> = MutableLiveData()

    fun getInPhoto(visitId: String?) {
        // Sends the fixed argument "1" with the visit id; StoreOutPhotoViewModel sends "2" to the
        // same call.
        submitRequest(StoreCheckModel.getPlanInPhoto(visitId, "1"), Action1 { json ->
            if (json.isOk) {
                getInPhoto.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    fun doXppSaveVisitInfo(map: Map<String, Any?>) {
        submitRequest(StoreCheckModel.doXppSaveVisitInfo(map as Map<String, Any>), Action1 { json ->
            if (json.isOk) {
                saveSuccess.postValue(true)
            } else {
                sendError(json)
            }
        })
    }

    fun getDataDicByDictType() {
        // Asks for the dictionary entries of type "modify_location" and posts the list unchanged.
        submitRequest(CommonModel.getDataDicByDictType("modify_location"), Action1 { r ->
            if (r.isOk) {
                unitListLiveData.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }

    fun chechSignValidate(map: Map<String, Any?>) {
        // Posts the response without checking isOk, and sendError is never called here.
        submitRequest(StoreCheckModel.chechSignValidate(map as Map<String, Any>), Action1 { r ->
            chechSignValidateSuccess.postValue(r)
        })
    }
}
