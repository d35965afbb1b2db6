/*
 * Sends the shop-visit display check requests through StoreCheckModel and publishes each result
 * into a LiveData field that screens observe. Every method follows one pattern: submitRequest with
 * a callback that posts the response object on success and calls sendError otherwise. Two detail
 * loaders share storeDisplayCheckDetail and two save methods share saveStoreDisplayCheck, so an
 * observer cannot tell which call produced a value. Only the list request and the new display info
 * request also post null on failure.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.MutableLiveData

import com.biz.base.BaseViewModel
import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.crm.entity.DisplayCheckListEntity
import com.biz.crm.entity.FreeDisplayRecordEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.NewDisplayInfo
import com.biz.crm.model.StoreCheckModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson

import rx.functions.Action1

/**
 * description:巡店陈列形象
 **/
class DisplayCheckViewModel : BaseViewModel() {

    /**
     * Holds the whole paging wrapper rather than just its list, and holds null after a failed
     * request.
     */
    var storeDisplayCheckList: MutableLiveData<BasePaging<DisplayCheckListEntity>> = MutableLiveData()
    var storeDisplayCheckDetail: MutableLiveData<DisplayCheckDetailEntity> = MutableLiveData()
    /**
     * Only ever set to true; a failure is reported through sendError instead of posting false.
     */
    var saveStoreDisplayCheck: MutableLiveData<Boolean> = MutableLiveData()
    var mFreeDisplayRecord: MutableLiveData<FreeDisplayRecordEntity> = MutableLiveData()
    var displayInfoLiveData: MutableLiveData<List<NewDisplayInfo>> = MutableLiveData()

    /**
     * 获取陈列执行列表
     */
    fun storeDisplayCheckList(clientId: String, visitId: String, visitDate: String, type: Int, page: Int) {
        submitRequest(StoreCheckModel.getActListByVisit(clientId, visitId, visitDate, type, page), Action1<ResponseJson<BasePaging<DisplayCheckListEntity>>> {
            if (it.isOk()) {
                storeDisplayCheckList.postValue(it.obj)
            } else {
                // Posting null before sendError gives observers a value on failure, for example to
                // end a refresh, which the detail and save methods do not do.
                storeDisplayCheckList.postValue(null)
                sendError(it)
            }
        })
    }

    /**
     * searchFromType defaults to null, so callers may leave it out. The result goes to the same
     * LiveData as storeDisplayCheckDetail, so observers see whichever response is posted last.
     */
    fun planDisplayCheckDetail(terminalId: String, visitId: String, actCode: String, actTerminalId: String?, styleId: String?, customerCode: String?, searchFromType: Int? = null) {
        submitRequest(StoreCheckModel.planDisplayCheckDetail(terminalId, visitId, actCode, actTerminalId, styleId, customerCode, searchFromType), Action1<ResponseJson<DisplayCheckDetailEntity>> {
            if (it.isOk()) {
                storeDisplayCheckDetail.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    /**
     * Differs from planDisplayCheckDetail only in the request it builds, which takes brandCode in
     * place of searchFromType.
     */
    fun storeDisplayCheckDetail(terminalId: String, visitId: String, actCode: String, actTerminalId: String?, styleId: String?, customerCode: String?, brandCode: String?) {
        submitRequest(StoreCheckModel.storeDisplayCheckDetail(terminalId, visitId, actCode, actTerminalId, styleId, customerCode, brandCode), Action1<ResponseJson<DisplayCheckDetailEntity>> {
            if (it.isOk()) {
                storeDisplayCheckDetail.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    /**
     * 提交陈列绩效执行
     */
    fun saveStoreDisplayCheck(entity: DisplayCheckDetailEntity) {
        submitRequest(StoreCheckModel.savePlanDisplayCheck(entity), Action1<ResponseJson<*>> {
            if (it.isOk()) {
                saveStoreDisplayCheck.postValue(true)
            } else {
                sendError(it)
            }
        })
    }

    /**
     * 提交自由陈列绩效执行
     */
    fun saveStoreFreeDisplayCheck(id: String?, terminalId: String, visitId: String, iceArr: List<ImageEntity>, matArr: List<ImageEntity>, priceArr: List<ImageEntity>, routineArr: List<ImageEntity>) {
        // The four image lists go unchanged into the request, and success posts true on the same
        // LiveData as saveStoreDisplayCheck.
        submitRequest(StoreCheckModel.savePlanFreeDisplayCheck(id, terminalId, visitId, iceArr, matArr, priceArr, routineArr), Action1<ResponseJson<*>> {
            if (it.isOk()) {
                saveStoreDisplayCheck.postValue(true)
            } else {
                sendError(it)
            }
        })
    }

    fun findTsActDisplayHistory(displayType: String?, terminalCode: String?) {
        // Only a failure is acted on; a successful response is not stored in any LiveData.
        submitRequest(StoreCheckModel.findTsActDisplayHistory(displayType, terminalCode), Action1<ResponseJson<*>> {
            if (!it.isOk()) {
                sendError(it)
            }
        })
    }

    fun getFreeDisplayInfo(visitId: String?, terminalId: String?) {
        submitRequest(StoreCheckModel.getFreeDisplayInfo(visitId, terminalId), Action1<ResponseJson<FreeDisplayRecordEntity>> {
            if (it.isOk()) {
                mFreeDisplayRecord.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    fun getDisplayInfoNew(terminalCode: String, visitId: String, isXieFang: Boolean) {
        submitRequest(StoreCheckModel.getDisplayInfoNew(terminalCode, visitId, isXieFang), Action1<ResponseJson<NewDisplayInfo>> {
            if (it.isOk()) {
                displayInfoLiveData.postValue(it.data)
            } else {
                // Posting null on failure leaves observers with no list rather than the previous
                // one.
                displayInfoLiveData.postValue(null)
                sendError(it)
            }
        })
    }
}
