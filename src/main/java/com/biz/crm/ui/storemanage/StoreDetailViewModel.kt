/*
 * Backs the store detail screen with two requests. The detail load posts the returned store to
 * storeDetailLiveData, and the deactivation call posts its result to unableLiveData. Failed
 * responses go to sendError, so observers see only successful results.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StoreCheckModel
import com.biz.crm.model.StoreModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StoreDetailViewModel : CommonViewModel() {
    val storeDetailLiveData: MutableLiveData<StoreListEntity?> = MutableLiveData()

    val unableLiveData: MutableLiveData<Any> = MutableLiveData()

    /**
     * Posts r.obj even when it is null; the fragment treats null as nothing to draw.
     */
    fun queryStoreList(terminalId: String, visitId: String?) {
        val model = StoreCheckModel.getStoreDetail(terminalId, visitId = visitId)
        submitRequest(model, object : Action1<ResponseJson<StoreListEntity>> {
            override fun call(r: ResponseJson<StoreListEntity>) {
                if (r.isOk) {
                    storeDetailLiveData.postValue(r.obj)
                } else {
                    sendError(r)
                }
            }
        })
    }

    /**
     * Builds the request through StoreModel.unable with the fields exactly as given and posts the
     * response object on success.
     */
    fun unable(id: String, terminalCode: String, terminalName: String, terminalId: String,
               remark: String, imgs: List<ImageEntity>) {
        val model = StoreModel.unable(id, terminalCode, terminalName,
                terminalId, remark, imgs)
        submitRequest(model, object : Action1<ResponseJson<Any>> {
            override fun call(r: ResponseJson<Any>) {
                if (r.isOk) {
                    unableLiveData.postValue(r.obj)
                } else {
                    sendError(r)
                }
            }
        })
    }
}
