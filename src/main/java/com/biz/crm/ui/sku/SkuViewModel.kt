/*
 * Connects the SKU and store-check screens to the network and reports results through LiveData.
 * Each public method builds a request with StoreCheckModel or SkuModel and hands it to
 * submitRequest, inherited from CommonViewModel. On a successful response it posts the payload to
 * one of four LiveData fields; otherwise it passes the response to sendError. Results go out with
 * postValue, so observers receive them on the main thread. The two product queries share
 * terminalPage and the two distribution saves share saveDistributionLiveData, so an observer
 * cannot tell which call produced a value.
 */
package com.biz.crm.ui.sku

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.entity.SKUListEntity
import com.biz.crm.entity.SkuNewListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.SkuModel
import com.biz.crm.model.StoreCheckModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

class SkuViewModel : CommonViewModel() {
    var queryScanData = MutableLiveData<List<ProductListEntity>>()

    var saveSuccess = MutableLiveData<Boolean>()

    var terminalPage = MutableLiveData<BasePaging<SkuNewListEntity>>()

    var saveDistributionLiveData = MutableLiveData<Any>()


    /**
     * Failures here never reach sendError. A failed response, or one with a null obj, posts null,
     * so observers must read null as no match. On success only the page's list is posted and its
     * paging details are dropped.
     */
    fun queryScanData(barCode: String?) {

        submitRequest(StoreCheckModel.queryScanData2(barCode),
            Action1<ResponseJson<BasePaging<ProductListEntity>>> {
                if (it.isOk) {
                    if (it.obj == null) {
                        queryScanData.postValue(null)
                    } else queryScanData.postValue(it.obj.list)
                } else {
                    queryScanData.postValue(null)
                }
            })
    }

    /**
     * Success posts true, and nothing here ever posts false, so failures show up only through
     * sendError.
     */
    fun saveStoreSKU(
        terminalId: String?,
        checkId: String?,
        tsDistributionList: List<SKUListEntity>?
    ) {

        submitRequest(StoreCheckModel.saveStoreSKU(terminalId, checkId, tsDistributionList),
            Action1<ResponseJson<*>> {
                if (it.isOk) {
                    saveSuccess.postValue(true)
                } else {
                    sendError(it)
                }
            })
    }

    fun queryCommonProductInfo(map: Map<String, Any?>) {
        submitRequest(SkuModel.queryCommonProductInfo(map as Map<String, Any>),
            Action1<ResponseJson<BasePaging<SkuNewListEntity>>> {
                if (it.isOk) {
                    terminalPage.postValue(it.obj)
                } else {
                    sendError(it)
                }
            })
    }

    /**
     * Shares terminalPage with queryCommonProductInfo, so a late reply from either query
     * overwrites the other's page.
     */
    fun queryProductInfo(map: Map<String, Any?>) {
        submitRequest(SkuModel.queryProductInfo(map as Map<String, Any>),
            Action1<ResponseJson<BasePaging<SkuNewListEntity>>> {
                if (it.isOk) {
                    terminalPage.postValue(it.obj)
                } else {
                    sendError(it)
                }
            })
    }

    fun saveDistributionInfo(map: Map<String, Any?>) {
        submitRequest(SkuModel.saveDistributionInfo(map as Map<String, Any>),
            Action1<ResponseJson<Any>> {
                if (it.isOk) {
                    saveDistributionLiveData.postValue(it.obj)
                } else {
                    sendError(it)
                }
            })
    }

    fun saveCommonDistributionInfo(map: Map<String, Any?>) {
        submitRequest(SkuModel.saveCommonDistributionInfo(map as Map<String, Any>),
            Action1<ResponseJson<Any>> {
                if (it.isOk) {
                    saveDistributionLiveData.postValue(it.obj)
                } else {
                    sendError(it)
                }
            })
    }

}
