/*
 * Holds the LiveData behind the store-check SKU screens and issues their requests through
 * StoreCheckModel. Each method passes an observable to submitRequest. When json.isOk holds, it
 * posts the result list to its LiveData, or true for a save; otherwise sendError receives the
 * failed response. postValue is used, so a result produced off the main thread still reaches
 * observers on the main thread.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.MutableLiveData

import com.biz.base.BaseViewModel
import com.biz.crm.entity.BrandEntity
import com.biz.crm.entity.SKUListEntity
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson

import rx.functions.Action1

class SKUListViewModel : BaseViewModel() {

    /**
     * Holds the history rows for one store, filled by storeCheckSKUHisList.
     */
    var storeCheckSKUHisList = MutableLiveData<List<SKUListEntity>>()

    var storeCheckSKUList = MutableLiveData<List<SKUListEntity>>()

    var storeCheckBrand = MutableLiveData<List<BrandEntity>>()

    var saveSuccess = MutableLiveData<Boolean>()

    /**
     * storeId, date and page are forwarded unchanged; each response posts only that page's list
     * and does not append to earlier pages.
     */
    fun storeCheckSKUHisList(storeId: String, date: String, page: Int) {
        val observable = StoreCheckModel.storeCheckSKUHisList(storeId, date, page)
        submitRequest(observable, object : Action1<ResponseJson<SKUListEntity>> {
            override fun call(json: ResponseJson<SKUListEntity>) {
                if (json.isOk) {
                    val entity = json.objList
                    storeCheckSKUHisList.postValue(entity)
                } else {
                    sendError(json)
                }
            }
        })
    }

    fun storeCheckSKUList(brandCode: String, serialCode: String, packCode: String) {
        val observable = StoreCheckModel.storeCheckSKUQuery(brandCode, serialCode, packCode)
        submitRequest(observable, object : Action1<ResponseJson<SKUListEntity>> {
            override fun call(json: ResponseJson<SKUListEntity>) {
                if (json.isOk) {
                    // objList is posted as received, so an empty list still reaches observers as a
                    // normal result.
                    val entity = json.objList
                    storeCheckSKUList.postValue(entity)
                } else {
                    sendError(json)
                }
            }
        })
    }

    /**
     * Posts the brand list to storeCheckBrand without taking any arguments.
     */
    fun storeCheckBrand() {
        submitRequest(StoreCheckModel.storeCheckBrand(), object : Action1<ResponseJson<BrandEntity>> {
            override fun call(json: ResponseJson<BrandEntity>) {
                if (json.isOk) {
                    storeCheckBrand.postValue(json.objList)
                } else {
                    sendError(json)
                }
            }
        })
    }

    /**
     * All three arguments may be null and are forwarded unchanged. saveSuccess only ever receives
     * true; a failed save goes to sendError instead, so observers of saveSuccess never see false.
     */
    fun saveStoreSKU(terminalId: String?, checkId: String?, tsDistributionList: List<SKUListEntity>?) {
        submitRequest(StoreCheckModel.saveStoreSKU(terminalId, checkId, tsDistributionList), object : Action1<ResponseJson<*>> {
            override fun call(json: ResponseJson<*>) {
                if (json.isOk) {
                    saveSuccess.postValue(true)
                } else {
                    sendError(json)
                }
            }
        })
    }
}
