/*
 * Connects the product inventory screens to StoreCheckModel requests and exposes each result as
 * LiveData. Every method hands a request to submitRequest with a callback. On an ok response the
 * callback posts the payload to the LiveData field with the same name, and otherwise passes the
 * response to sendError. Screens observe those fields, so a call's result arrives later rather
 * than as a return value.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.ProductHisInventoryDetailEntity
import com.biz.crm.entity.ProductHisInventoryItemEntity
import com.biz.crm.entity.ProductItemEntity
import com.biz.crm.model.StoreCheckModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

class ProductInventoryViewModel : BaseViewModel()
{
    /**
     * Only ever receives true; a failed save is reported through sendError instead of a false
     * value.
     */
    var saveProductInventory = MutableLiveData<Boolean>()
    var queryScanData = MutableLiveData<ProductItemEntity>()
    var getProductInventoryHisList = MutableLiveData<List<ProductHisInventoryItemEntity>>()
    var getProductInventoryHisDetail = MutableLiveData<ProductHisInventoryDetailEntity>()

    fun saveProductInventory(clientId: String?, clientName: String?, visitId: String?, proType: String?, list: List<ProductItemEntity>)
    {
        // postValue is used because the callback may run off the main thread; observers still get
        // the value on the main thread.
        submitRequest(StoreCheckModel.saveProductInventory(clientId, clientName, visitId, proType, list),
                Action1<ResponseJson<*>> { json ->
                    if (json.isOk)
                    {
                        saveProductInventory.postValue(true)

                    } else
                    {
                        sendError(json)
                    }
                })
    }

    fun queryScanData(barCode: String?)
    {
        submitRequest(StoreCheckModel.queryScanData(barCode),
                Action1<ResponseJson<ProductItemEntity>> { json ->
                    if (json.isOk)
                    {
                        queryScanData.postValue(json.obj)

                    } else
                    {
                        sendError(json)
                    }
                })
    }

    fun getProductInventoryHisList(beginDate: String, endDate: String, page: Int)
    {
        // The type code is fixed here, so callers choose only the date range and the page.
        submitRequest(StoreCheckModel.getProductInventoryHisList(beginDate, endDate, "CP", page),
                Action1<ResponseJson<BasePaging<ProductHisInventoryItemEntity>>> { json ->
                    if (json.isOk)
                    {
                        // Only the page's list is posted, not the paging wrapper; a missing
                        // payload posts null to observers.
                        getProductInventoryHisList.postValue(json.obj?.list)

                    } else
                    {
                        sendError(json)
                    }
                })
    }

    fun getProductInventoryHisDetail(id: String)
    {
        submitRequest(StoreCheckModel.getProductInventoryHisDetail(id),
                Action1<ResponseJson<ProductHisInventoryDetailEntity>> { json ->
                    if (json.isOk)
                    {
                        getProductInventoryHisDetail.postValue(json.obj)

                    } else
                    {
                        sendError(json)
                    }
                })
    }

}
