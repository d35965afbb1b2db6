/*
 * Sends store-related requests through StoreModel and republishes each result in its own LiveData
 * field for the UI to observe. Every method calls submitRequest with a StoreModel call and a
 * callback. On success, the callback posts the response's obj to one field. On failure, it calls
 * sendError instead. postValue hands the value to the main thread, so the callback need not run
 * there.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.DaiXinjianListModle
import com.biz.crm.entity.DaipandianListModle
import com.biz.crm.entity.JXSListModle
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StoreModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

class DaipandianViewModel : CommonViewModel() {
    /**
     * 待盘点列表
     */
    val storeListLiveData = MutableLiveData<BasePaging<DaipandianListModle>>()
    /**
     * 代新建列表
     */
    val daixinjianListLiveData = MutableLiveData<BasePaging<DaiXinjianListModle>>()


    /**
     * 关联列表
     */
    val guanlianListLiveData = MutableLiveData<BasePaging<DaiXinjianListModle>>()


    /**
     * 选择jxs
     */
    val storeJXSLiveData = MutableLiveData<List<JXSListModle>>()

    /**
     * Holds whatever obj the delete response carries. Any new post, even a null one, means a
     * delete succeeded.
     */
    var deleteLiveData = MutableLiveData<Any>()
    /**
     * Same as deleteLiveData, but signals a successful link from guanlianStore.
     */
    var gunalianLiveData = MutableLiveData<Any>()




    /**
     * The caller builds the whole query map, paging keys included. Each success replaces the
     * previous value rather than appending to it.
     */
    fun queryStoreList(data: Map<String, Any?>) {
        submitRequest(StoreModel.queryMDList(data),
                Action1<ResponseJson<BasePaging<DaipandianListModle>>> {
                    if (it.isOk) {
                        storeListLiveData.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                })
    }

    fun queryDaixinjianList(data: Map<String, Any>) {
        submitRequest(StoreModel.queryDXJList(data),
                Action1<ResponseJson<BasePaging<DaiXinjianListModle>>> {
                    if (it.isOk) {
                        daixinjianListLiveData.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                })
    }


    /**
     * Uses the same item type as the daixinjian list but a separate field, so the two lists never
     * overwrite each other.
     */
    fun queryGuanlianList(data: Map<String, Any>) {
        submitRequest(StoreModel.queryGLList(data),
                Action1<ResponseJson<BasePaging<DaiXinjianListModle>>> {
                    if (it.isOk) {
                        guanlianListLiveData.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                })
    }


    /**
     * Null filters are passed unchanged to StoreModel.queryJXSList.
     */
    fun queryJXSList(province: String? , city :String? , customerName :String?) {
        submitRequest(StoreModel.queryJXSList(province ,city , customerName),
                Action1<ResponseJson<List<JXSListModle>>> {
                    if (it.isOk) {
                        storeJXSLiveData.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                })
    }

    //删除待盘点门店
    fun deleteStoreDPD( id :String?) {
        // The id is forwarded without a null check.
        submitRequest(StoreModel.deleteStoreDPD( id ),
                Action1<ResponseJson<Any>> {
                    if (it.isOk) {
                        deleteLiveData.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                })
    }

    //关联新建门店
    fun guanlianStore( id :String? ,  terminalId :String?) {
        submitRequest(StoreModel.guanlianStore( id ,terminalId ),
                Action1<ResponseJson<Any>> {
                    if (it.isOk) {
                        gunalianLiveData.postValue(it.obj)
                    } else {
                        // Failures go to sendError, and gunalianLiveData keeps its last value.
                        sendError(it)
                    }
                })
    }

}
