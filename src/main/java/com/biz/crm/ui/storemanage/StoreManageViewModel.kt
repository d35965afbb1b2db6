/*
 * Wraps four StoreModel requests and publishes each result through its own LiveData. Every method
 * hands its request to submitRequest with a callback. The callback posts the payload when the
 * response is ok, and otherwise passes the response to sendError. So one call produces either a
 * value or an error, never both. postValue lets the callback deliver from any thread.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.entity.StorePaging
import com.biz.crm.entity.StoresNearEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StoreModel

class StoreManageViewModel: CommonViewModel() {

    /**
     * Receives only the list inside the response's pageInfo.
     */
    val nearbyListLiveData = MutableLiveData<List<StoresNearEntity>>()
    /**
     * Receives the whole StorePaging object, not just its items.
     */
    val storeListLiveData = MutableLiveData<StorePaging<StoreListEntity>>()
    val subDataLiveData = MutableLiveData<List<DictTypeEntity>>()

    /**
     * Holds the response's obj untyped.
     */
    val revertStoreAuditLiveData = MutableLiveData<Any>()

    fun findStoresNearbyList(data: Map<String, *>){
        submitRequest(StoreModel.findStoresNearbyList(data), {
            if (it.isOk) {
                nearbyListLiveData.postValue(it.pageInfo.list);
            } else {
                sendError(it);
            }
        })
    }

    fun queryStoreList(data: Map<String, *>){
        submitRequest(StoreModel.queryStoreList(data), {
            if (it.isOk) {
                storeListLiveData.postValue(it.obj);
            } else {
                sendError(it);
            }
        })
    }

    fun getSubDataDicByDictType() {
        submitRequest(StoreModel.getSubDataDicByDictType(), {
            if (it.isOk) {
                subDataLiveData.postValue(it.objList);
            } else {
                sendError(it);
            }
        })
    }

    /**
     * Both arguments are passed to StoreModel unchanged.
     */
    fun revertStoreAudit(terminalCode: String, auditStatus: String){
        submitRequest(StoreModel.revertStoreAudit(terminalCode, auditStatus), {
            if (it.isOk) {
                revertStoreAuditLiveData.postValue(it.obj);
            } else {
                sendError(it);
            }
        })
    }



}
