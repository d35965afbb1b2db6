/*
 * Backs a store add/detail screen with one fetch or submit per method, each passing a model-built
 * request to the inherited submitRequest and handling the ResponseJson in a callback. A response
 * that passes isOk() has its payload posted to the matching LiveData, and any other response goes
 * to sendError instead, so observers never receive a failed result. The methods are independent
 * and share no state besides these LiveData fields, each of which keeps only its latest value.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper
import com.biz.crm.config.Global
import com.biz.crm.entity.BrandChooseEntity
import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.entity.VisitGroupEntity
import com.biz.crm.model.CommonModel
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StoreCheckModel
import com.biz.crm.model.StoreModel
import com.biz.crm.model.SupplierModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StoreAddDetailViewModel : CommonViewModel() {
    /**
     * Every field but dictTypeLiveData is set with postValue, so results may arrive from a background thread and reach
     * observers later on the main thread; if several posts happen before that, only the last is
     * delivered.
     */
    val storeDetailLiveData = MutableLiveData<StoreListEntity>()
    var supplierListLiveData = MutableLiveData<MutableList<SupplierListEntity>>()
    var customerListLiveData = MutableLiveData<List<CustomerListEntity>>()
    var submitLiveData = MutableLiveData<Any>()
    val visitGroupListLiveData = MutableLiveData<List<VisitGroupEntity>>()
    var dictTypeLiveData = MutableLiveData<Pair<String, List<DictTypeEntity>>>()
    var brandLiveData = MutableLiveData<List<BrandChooseEntity>>()


    fun queryStoreDetail(terminalId: String) {
        submitRequest(StoreCheckModel.getStoreDetail(terminalId), {
            if (it.isOk()) {
                storeDetailLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    fun getSupplierList(id: String?, customerCode: String?) {
        submitRequest(SupplierModel.getSupplierList(id, customerCode), {
            if (it.isOk()) {
                supplierListLiveData.postValue(it.obj?.toMutableList())
            } else {
                sendError(it)
            }
        })
    }

    fun getCustomerList() {
        // Uses the id of the first position whose isMain is 0; with no user, no positions
        // or no match, an empty string is sent.
        val positionId = Global.user?.positionVos?.firstOrNull { it.isMain == 0 }?.id ?: ""
        submitRequest(SupplierModel.getCustomerList(positionId), {
            if (it.isOk()) {
                customerListLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    fun shareStore(data: Map<String, Any>) {
        submitRequest(StoreModel.shareStore(data), {
            if (it.isOk()) {
                submitLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    fun findVisitGroupList() {
        submitRequest(StoreModel.findVisitGroupList(), {
            if (it.isOk()) {
                // This call reads its payload from objList rather than obj, as does getBrandInfo.
                visitGroupListLiveData.postValue(it.objList)
            } else {
                sendError(it)
            }
        })
    }

    fun getDataDicByDictTypePath(path: String) {
        submitRequest(CommonModel.getDataDicByDictType(path), {
            if (it.isOk()) {
                // Pairs the result with the requested path so one observer can tell which
                // dictionary type came back.
                val result = path to it.obj
                Handler(Looper.getMainLooper()).post { dictTypeLiveData.value = result }
            } else {
                sendError(it)
            }
        })
    }

    fun getBrandInfo(customerId: String) {
        submitRequest(StoreModel.getBrandInfo(customerId), {
            if (it.isOk()) {
                brandLiveData.postValue(it.objList)
            } else {
                sendError(it)
            }
        })
    }
}
