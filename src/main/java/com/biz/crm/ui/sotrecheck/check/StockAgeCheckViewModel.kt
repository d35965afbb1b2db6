/*
 * Wraps StoreCheckModel requests for stock-age checks and exposes each result through a
 * MutableLiveData that a screen observes. Every method passes the model's request to submitRequest
 * with an Action1 callback. On an isOk response the callback posts a list, a page or a true flag
 * to its LiveData, and on any other response it hands the response to sendError. Results are
 * delivered with postValue, so if several are posted before dispatch, observers receive only the
 * latest one.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.StockAgeEntity
import com.biz.crm.entity.StockAgeHisEntity
import com.biz.crm.model.StoreCheckModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

class StockAgeCheckViewModel : BaseViewModel() {
    var getStockAgeCheck = MutableLiveData<List<StockAgeEntity>>()
    /**
     * checkId defaults to an empty string but can still be null when passed explicitly, and it is
     * forwarded unchanged.
     */
    fun getStockAgeCheck(checkId: String? = "") {
        submitRequest(
            StoreCheckModel.getStockAgeCheck(checkId),
            Action1 {
                if (it.isOk) {
                    // Posts objList, the list form of the response, rather than obj.
                    getStockAgeCheck.postValue(it.objList)
                } else {
                    sendError(it)
                }
            })
    }

    /**
     * Holds one page of history records, taken from the response's obj field.
     */
    var getStockAgeCheckHis = MutableLiveData<BasePaging<StockAgeHisEntity>>()
    fun getStockAgeCheckHis(
        terminalCode: String?,
        page: Int,
        startDate: String?,
        endDate: String?,
        keyWords: String?
    ) {
        // Only terminalCode is mapped from null to an empty string. page, the two dates and
        // keyWords reach the model exactly as given.
        submitRequest(
            StoreCheckModel.getStockAgeCheckHis(
                if(terminalCode == null) "" else terminalCode,
                page,
                startDate,
                endDate,
                keyWords
            ),
            Action1 {
                if (it.isOk) {
                    getStockAgeCheckHis.postValue(it.obj)
                } else {
                    sendError(it)
                }
            })
    }

    var getStockAgeCheckHisDetail = MutableLiveData<List<StockAgeHisEntity>>()
    fun getStockAgeCheckHisDetail(
        id: String? = "",
        checkId: String? = ""
    ) {
        // Both ids are mapped from null to empty strings, so the model gets a non-null value even
        // when a caller explicitly overrides the defaults with null.
        submitRequest(
            StoreCheckModel.getStockAgeCheckHisDetail(
                if(id == null) "" else id,
                if(checkId == null) "" else checkId
            ),
            Action1 {
                if (it.isOk) {
                    getStockAgeCheckHisDetail.postValue(it.objList)
                } else {
                    sendError(it)
                }
            })
    }

    fun findPackageProductListByCheckId(
        checkId: String?
    ) {
        submitRequest(
            StoreCheckModel.findPackageProductListByCheckId(
                if(checkId == null) "" else checkId
            ),
            Action1 {
                if (it.isOk) {
                    // Posts into getStockAgeCheckHisDetail, so an observer of that LiveData
                    // receives the lists from both this call and getStockAgeCheckHisDetail,
                    // whichever arrives last.
                    getStockAgeCheckHisDetail.postValue(it.objList)
                } else {
                    sendError(it)
                }
            })
    }

    /**
     * This is only ever set to true, because failures go to sendError instead. Any emission
     * therefore means the save succeeded.
     */
    var saveStockAgeCheck = MutableLiveData<Boolean>()
    fun saveStockAgeCheck(
        id: String,
        checkId: String,
        storeId: String,
        storeName: String,
        list: List<Any>,
        visitId: String?
    ) {
        submitRequest(
            StoreCheckModel.saveStockAgeCheck(id, checkId, storeId, storeName, list, visitId),
            Action1 {
                if (it.isOk) {
                    saveStockAgeCheck.postValue(true)
                } else {
                    sendError(it)
                }
            })
    }

}
