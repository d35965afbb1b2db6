/*
 * Wraps two store-check requests for a view model. Each method hands a StoreCheckModel request and
 * a result callback to submitRequest from BaseViewModel. On success the callback posts to a
 * LiveData field, and on failure it passes the response to sendError. Observers of saveSuccess and
 * getStoreDetail therefore only ever receive successful results.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.biz.base.BaseViewModel
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StoreDetailViewModel : BaseViewModel() {

    var saveSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var getStoreDetail: MutableLiveData<StoreListEntity> = MutableLiveData()
    fun saveStoreInPhoto(
        checkDate: String?, id: String?, receiveType: String?,
        terminalId: String, remake: String
    ) {
        submitRequest(
            StoreCheckModel.saveStoreDetail(checkDate, id, receiveType, terminalId, remake),
            Action1 { responseJson ->
                if (responseJson.isOk) {
                    // postValue is used because the callback may run off the main thread; LiveData
                    // delivers the value on the main thread.
                    saveSuccess.postValue(true)
                } else {
                    sendError(responseJson)
                }
            })
    }

    /**
     * path defaults to "1" when the caller omits it, and a null visitId is forwarded unchanged.
     */
    fun getStoreDetail(
        terminalId: String,
        path: String = "1",
        visitId: String?
    ) {
        submitRequest(
            StoreCheckModel.getStoreDetail(terminalId, path, visitId),
            Action1 { r ->
                if (r.isOk) {
                    Log.e("here", "OK")
                    getStoreDetail.postValue(r.obj)
                } else {
                    Log.e("here", r.toJsonString())
                    // The raw response is logged before it is handed to the base class error path.
                    sendError(r)
                }
            })
    }


}
