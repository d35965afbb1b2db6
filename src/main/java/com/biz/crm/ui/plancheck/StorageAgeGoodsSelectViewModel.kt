/*
 * Holds the two requests the goods picker needs: a paged product query whose result goes to
 * terminalPage, and a brand list for the filter panel posted to storeCheckBrand. On success each
 * request posts the response body to its LiveData; otherwise it reports through sendError.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.BrandEntity
import com.biz.crm.entity.GoodsPaging
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StorageModel
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson

import rx.functions.Action1

class StorageAgeGoodsSelectViewModel : CommonViewModel() {
    var terminalPage = MutableLiveData<GoodsPaging>()
    var storeCheckBrand = MutableLiveData<List<BrandEntity>>()

    fun findProductInfoByPage(custId: String, page: Int, searchKey: String?, brand: List<String>?, series: List<String>?, packaging: List<String>?) {
        // Arguments pass through unchanged, so null filter lists are left to StorageModel.
        submitRequest(StorageModel.findProductInfoByPage(custId, page, searchKey, brand, series, packaging),
                Action1<ResponseJson<GoodsPaging>> { t ->
                    if (t.isOk) {
                        terminalPage.postValue(t.obj)
                    } else {
                        sendError(t)
                    }
                })
    }

    fun storeCheckBrand() {
        submitRequest(StoreCheckModel.storeCheckBrand(), Action1<ResponseJson<BrandEntity>> { t ->
            if (t.isOk) {
                // The brand call reads objList, the list body, while the paged call reads the
                // single obj.
                storeCheckBrand.postValue(t.objList)
            } else {
                sendError(t)
            }
        })
    }
}
