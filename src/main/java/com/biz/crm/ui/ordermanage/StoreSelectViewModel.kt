/*
 * Runs store queries for the store pickers and publishes the results as LiveData. Each call sends
 * a request through submitRequest. On success, the response's obj is posted to the matching
 * LiveData; on failure, the response goes to sendError.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.DealerEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.entity.StorePaging
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StoreModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StoreSelectViewModel : CommonViewModel() {
    val storeListLiveData: MutableLiveData<StorePaging<StoreListEntity>> = MutableLiveData()
    val mDealerPage = MutableLiveData<StorePaging<DealerEntity>>()


    fun queryStoreList(data: Map<String, Any?>) {
        submitRequest(StoreModel.queryStoreList(data), Action1<ResponseJson<StorePaging<StoreListEntity>>> { r ->
            if (r.isOk()) {
                // postValue is used, so the callback may run off the main thread.
                storeListLiveData.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }

    /**
     * Works the same way as queryStoreList, but sends dealer pages to mDealerPage.
     */
    fun findCostByUserData(data: Map<String, Any?>) {
        submitRequest(StoreModel.findCostByUserData(data), Action1<ResponseJson<StorePaging<DealerEntity>>> { r ->
            if (r.isOk()) {
                mDealerPage.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }

}
