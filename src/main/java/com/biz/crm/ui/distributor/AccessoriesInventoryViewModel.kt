/*
 * Wraps the accessory inventory server calls. Each call goes through submitRequest and reports its
 * result through its own MutableLiveData. On success the payload, or true for saves, is posted
 * with postValue, so the callback may run off the main thread. On failure sendError is called and
 * the LiveData keeps its previous value. The history pair feeds the two history list screens,
 * while the check-info and save calls come in plain and FL variants backed by different
 * DistributorModel calls.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.FLDetialsModle
import com.biz.crm.entity.ProductHisInventoryDetailEntity
import com.biz.crm.entity.ProductHisInventoryItemEntity
import com.biz.crm.model.DistributorModel
import com.biz.crm.model.StoreCheckModel
import rx.functions.Action1

class AccessoriesInventoryViewModel : BaseViewModel() {
    /**
     * Receives one page of rows per request; the value is null when the response carries no obj.
     */
    var getProductInventoryHisList: MutableLiveData<List<ProductHisInventoryItemEntity>> = MutableLiveData()
    var getProductInventoryHisListFL: MutableLiveData<List<ProductHisInventoryItemEntity>> = MutableLiveData()
    var getProductCheckInfoLiveData: MutableLiveData<ProductHisInventoryDetailEntity> = MutableLiveData()
    var getProductCheckInfoLiveDataFL: MutableLiveData<FLDetialsModle> = MutableLiveData()

    /**
     * Only ever set to true; a failed save goes to sendError instead of posting false.
     */
    var saveProductListLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var saveProductListLiveDataFL: MutableLiveData<Boolean> = MutableLiveData()

    fun getProductInventoryHisList(beginDate: String, endDate: String, page: Int) {
        // The third argument here is always the fixed "FL" string, while the FL variant passes the
        // customer code in that position.
        submitRequest(StoreCheckModel.getProductInventoryHisList(beginDate, endDate, "FL",page), Action1 {
            if (it.isOk) {
                getProductInventoryHisList.postValue(it.obj?.list)
            } else {
                sendError(it)
            }
        })
    }
    fun getProductInventoryHisListFL(beginDate: String, endDate: String, page: Int,customerCode:String) {
        // customerCode is passed before page, which is the reverse of this method's own parameter
        // order.
        submitRequest(StoreCheckModel.getProductInventoryHisListFL(beginDate, endDate, customerCode,page), Action1 {
            if (it.isOk) {
                getProductInventoryHisListFL.postValue(it.obj?.list)
            } else {
                sendError(it)
            }
        })
    }

    fun getProductCheckInfo(map: Map<String, Any>) {
        submitRequest(DistributorModel.getProductCheckInfo(map), Action1 {
            if (it.isOk) {
                getProductCheckInfoLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }
    /**
     * This method and getProductCheckInfoFL make the same DistributorModel call and post to the
     * same LiveData, so an observer cannot tell which of the two produced a value.
     */
    fun getProductCheckInfoFLHistory(map: Map<String, Any>) {
        submitRequest(DistributorModel.getProductCheckInfoFL(map), Action1 {
            if (it.isOk) {
                getProductCheckInfoLiveDataFL.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }
    fun getProductCheckInfoFL(map: Map<String, Any>) {
        submitRequest(DistributorModel.getProductCheckInfoFL(map), Action1 {
            if (it.isOk) {
                getProductCheckInfoLiveDataFL.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    /**
     * The map is passed through unchanged, so the callers decide its keys.
     */
    fun saveProductList(map: Map<String, Any?>) {
        submitRequest(DistributorModel.saveProductList(map), Action1 {
            if (it.isOk) {
                saveProductListLiveData.postValue(true)
            } else {
                sendError(it)
            }
        })
    }

    fun saveProductListFL(map: Map<String, Any>) {
        submitRequest(DistributorModel.saveProductListFL(map), Action1 {
            if (it.isOk) {
                saveProductListLiveDataFL.postValue(true)
            } else {
                sendError(it)
            }
        })
    }
}
