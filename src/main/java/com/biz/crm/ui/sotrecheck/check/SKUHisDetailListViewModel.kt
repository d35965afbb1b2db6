/*
 * Loads one store's SKU check detail for a given date and publishes it as LiveData. A successful
 * response posts objList, and a failed one goes to sendError.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.SKUListEntity
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class SKUHisDetailListViewModel : BaseViewModel() {
    var storeCheckSKUHisList = MutableLiveData<MutableList<SKUListEntity>>()

    fun storeCheckSKUHisList(storeId: String, date: String) {
        submitRequest(StoreCheckModel.storeCheckSKUHisDetail(storeId, date),
                Action1<ResponseJson<SKUListEntity>> {
                    if (it.isOk) {
                        // postValue is used, so the result may come from a background thread;
                        // observers receive it on the main thread.
                        storeCheckSKUHisList.postValue(it.objList)
                    } else {
                        sendError(it)
                    }
                })
    }
}
