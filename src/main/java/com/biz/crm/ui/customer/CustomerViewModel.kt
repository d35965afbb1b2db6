/*
 * Holds customer list and filter data for the customer screens. Each request runs through
 * submitRequest, and an OK response posts its obj to a LiveData while any other response goes to
 * sendError.
 */
package com.biz.crm.ui.customer

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.CustomerFilterEntity
import com.biz.crm.entity.TerminalEntity
import com.biz.crm.model.CustomerModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

class CustomerViewModel : BaseViewModel() {

    /**
     * Exposed as a plain field so Java callers reach it without a getter.
     */
    @JvmField
    var terminalPage: MutableLiveData<BasePaging<TerminalEntity>> = MutableLiveData()
    fun findClientByCon(custType: String?, custLevel: String?, clientName: String?, page: Int) {
        submitRequest(CustomerModel.findClientByCon(custType, custLevel, clientName, page),
                Action1<ResponseJson<BasePaging<TerminalEntity>>> { r ->
                    if (r.isOk) terminalPage.postValue(r.obj) else sendError(r)
                })
    }

    var customerFilterEntity: MutableLiveData<CustomerFilterEntity> = MutableLiveData()

    // Reading this property requests the customer filter values
    val clientailSearchValue: Unit
        get() {
            // Every read of the property sends a new request, so reading it twice fetches twice.
            submitRequest(CustomerModel.getClientailSearchValue(),
                    Action1<ResponseJson<CustomerFilterEntity>> { r -> if (r.isOk) customerFilterEntity.postValue(r.obj) else sendError(r) })
        }

}
