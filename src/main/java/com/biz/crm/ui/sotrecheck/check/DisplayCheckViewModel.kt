/*
 * Wraps StoreCheckModel requests for store-visit display checks and publishes each result through
 * a LiveData field that the screen observes. Every method passes a request to submitRequest with a
 * callback. On success the callback posts the response body, and on failure it calls sendError.
 * postValue is used, so results may be delivered from a background thread. The fields are
 * independent and no call depends on another having run first, but both save methods report
 * through the same saveStoreDisplayCheck field.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.MutableLiveData

import com.biz.base.BaseViewModel
import com.biz.crm.entity.DispalyCheckHisEntity
import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.crm.entity.DisplayCheckListEntity
import com.biz.crm.entity.FreeDisplayRecordEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.NewDisplayInfo
import com.biz.crm.model.StoreCheckModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson

import rx.functions.Action1

class DisplayCheckViewModel : BaseViewModel() {

    /**
     * Holds one page of checkable entries. It is set to null when a request fails, so an observer
     * also hears about failures.
     */
    var storeDisplayCheckList = MutableLiveData<BasePaging<DisplayCheckListEntity>>()
    /**
     * Keeps only the list from the paged response and drops its paging data. It receives null when
     * the response body is absent.
     */
    var storeDisplayCheckHisList = MutableLiveData<List<DisplayCheckListEntity>>()
    var storeDisplayCheckHisPage = MutableLiveData<BasePaging<DispalyCheckHisEntity>>()
    var storeDisplayCheckDetail = MutableLiveData<DisplayCheckDetailEntity>()
    var mFreeDisplayRecord = MutableLiveData<FreeDisplayRecordEntity>()
    /**
     * Shared by both save methods, so an observer sees true without knowing which save finished.
     */
    var saveStoreDisplayCheck = MutableLiveData<Boolean>()
    var displayInfoLiveData = MutableLiveData<List<NewDisplayInfo>>()

    fun storeDisplayCheckList(clientId: String, visitId: String, visitDate: String, page: Int) {
        submitRequest(StoreCheckModel.getActListByCheck(clientId, visitId, visitDate, page), Action1 { json ->
            if (json.isOk) {
                storeDisplayCheckList.postValue(json.obj)
            } else {
                // Null is posted before sendError, unlike most methods here, which leave the
                // previous value in place on failure.
                storeDisplayCheckList.postValue(null)
                sendError(json)
            }
        })
    }

    fun getActHisListByCheck(clientId: String, page: Int) {
        submitRequest(StoreCheckModel.getActHisListByCheck(clientId, page), Action1 { json ->
            if (json.isOk) {
                // json.obj?.list gives null when obj is missing, and that null is still posted as
                // a successful result.
                storeDisplayCheckHisList.postValue(json.obj?.list)
            } else {
                sendError(json)
            }
        })
    }


    fun getActHisList(clientId: String, costName: String, actDescType: String, dealTime: String, page: Int) {
        submitRequest(StoreCheckModel.getActHisList(clientId, costName, actDescType, dealTime, page), Action1 { json ->
            if (json.isOk) {
                storeDisplayCheckHisPage.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    fun storeDisplayCheckDetail(terminalId: String, visitId: String, actCode: String, actTerminalId: String?, styleId: String?, customerCode: String?, brandCode: String?) {
        submitRequest(StoreCheckModel.storeDisplayCheckDetail(terminalId, visitId, actCode, actTerminalId, styleId, customerCode, brandCode), Action1 { json ->
            if (json.isOk) {
                storeDisplayCheckDetail.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    /**
     * id defaults to an empty string but can be passed as null. Either value goes to the model
     * unchanged.
     */
    fun getCheckFreeDisplayInfo(terminalId: String, visitId: String, id: String? = "") {
        submitRequest(StoreCheckModel.getCheckFreeDisplayInfo(terminalId, visitId, id), Action1 { json ->
            if (json.isOk) {
                mFreeDisplayRecord.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    fun saveStoreDisplayCheck(entity: DisplayCheckDetailEntity) {
        submitRequest(StoreCheckModel.saveStoreDisplayCheck(entity), Action1 { json ->
            if (json.isOk) {
                // Only true is ever posted. A failed save is reported through sendError alone, so
                // observers never see false.
                saveStoreDisplayCheck.postValue(true)
            } else {
                sendError(json)
            }
        })
    }

    fun saveStoreFreeDisplayCheck(id: String, terminalId: String, visitId: String, routineArr: List<ImageEntity>?, iceArr: List<ImageEntity>?, matArr: List<ImageEntity>?, priceArr: List<ImageEntity>?) {
        submitRequest(StoreCheckModel.saveStoreFreeDisplayCheck(id, terminalId, visitId, routineArr, iceArr, matArr, priceArr), Action1 { json ->
            if (json.isOk) {
                saveStoreDisplayCheck.postValue(true)
            } else {
                sendError(json)
            }
        })
    }

    fun getDisplayInfoNew(terminalCode: String, visitId: String) {
        submitRequest(StoreCheckModel.getDisplayInfoDuDao(terminalCode, visitId), Action1 { json ->
            if (json.isOk) {
                // Reads json.data rather than json.obj, unlike every other callback in this class.
                displayInfoLiveData.postValue(json.data)
            } else {
                // As in storeDisplayCheckList, null is posted on failure so observers of this
                // field learn the request ended.
                displayInfoLiveData.postValue(null)
                sendError(json)
            }
        })
    }
}
