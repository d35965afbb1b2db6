/*
 * Loads one page of the customer list through CustomerModel and posts the BasePaging result to
 * terminalPage for ShopManagerFragment. A failed response goes to sendError and leaves
 * terminalPage unchanged.
 */
package com.biz.crm.ui.shopmanager

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.CustomerModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson

import rx.functions.Action1

class ShopManagerViewModel : CommonViewModel() {
    var terminalPage = MutableLiveData<BasePaging<CustomerListEntity>>()

    fun getCustomerList(page: Int) {
        submitRequest(CustomerModel.getCustomerList(page), Action1<ResponseJson<BasePaging<CustomerListEntity>>> { r ->
            if (r.isOk) {
                terminalPage.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }
}
