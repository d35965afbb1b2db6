/*
 * Fetches product tiers through submitRequest and publishes each successful list on
 * getProductTierListLiveData, while failed responses go to sendError and leave the LiveData
 * unchanged.
 */
package com.biz.crm.base

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.event.ProductTierEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.OrderModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class ReactFilterViewModel : CommonViewModel() {
    var getProductTierListLiveData = MutableLiveData<List<ProductTierEntity>>()
    fun getProductTier(data: Map<String, Any?>? = null) {
        submitRequest(OrderModel.getProductTier(data), Action1<ResponseJson<List<ProductTierEntity>>> {
            // postValue lets this callback publish from any thread.
            if (it.isOk) getProductTierListLiveData.postValue(it.obj)
            else sendError(it)
        })
    }
}
