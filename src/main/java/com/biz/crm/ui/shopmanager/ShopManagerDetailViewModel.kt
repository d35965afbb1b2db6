/*
 * Fetches one customer by id through CustomerModel and exposes it as LiveData for
 * ShopManagerDetailFragment. Failures go to sendError instead of the LiveData, so observers
 * receive only successful results.
 */
package com.biz.crm.ui.shopmanager

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.CustomerModel
import com.biz.http.ResponseJson

import rx.functions.Action1

class ShopManagerDetailViewModel : CommonViewModel() {
    var customerDetailLiveData = MutableLiveData<CustomerListEntity>()

    fun getCustomerDetail(id: String) {
        submitRequest(CustomerModel.getCustomerDetail(id), Action1<ResponseJson<CustomerListEntity>> { r ->
            if (r.isOk) {
                customerDetailLiveData.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }
}
