/*
 * Loads customer organizations matching a search key through StoreModel and publishes the list in
 * customerOrgLiveData on success; a failed response goes to sendError and leaves the last posted
 * list unchanged.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.CustomerOrgEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StoreModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StoreSystemSelectViewModel:CommonViewModel(){
    var customerOrgLiveData = MutableLiveData<List<CustomerOrgEntity>>()

    fun getCustomerOrgList(searchKey:String=""){
        submitRequest(StoreModel.getCustomerOrgList(searchKey),Action1<ResponseJson<List<CustomerOrgEntity>>> { r->
            if(r.isOk){
                // postValue lets this callback deliver from a thread other than the main one.
                customerOrgLiveData.postValue(r.obj)
            }else{
                sendError(r)
            }
        })
    }
}
