/*
 * Feeds two LiveData streams from DistributorModel requests run through submitRequest: the paged
 * visit list and the reply to saving a temporary visit note. Successful replies are posted, and
 * failures go to sendError instead.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.StoreCheckListEntity
import com.biz.crm.model.DistributorModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

class DistributorCheckListViewModel : BaseViewModel() {
    //门店巡查列表
    var storeCheckList = MutableLiveData<BasePaging<StoreCheckListEntity>>()


    //查询经销商拜访列表
    fun findDealerVisitList(data: Map<String, Any>) {
        submitRequest(DistributorModel.findDealerVisitList(data), Action1<ResponseJson<BasePaging<StoreCheckListEntity>>> {
            if (it.isOk) {
                // Only the paging object is posted, not the response wrapper.
                storeCheckList.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    var isVisitLiveData = MutableLiveData<ResponseJson<StoreCheckListEntity>>()

    fun saveTemporaryDealerVisitNote(entity:StoreCheckListEntity){
        submitRequest(DistributorModel.saveTemporaryDealerVisitNote(entity),Action1<ResponseJson<StoreCheckListEntity>>{
            if (it.isOk){
                // The whole response is posted, so the observer can show msg when obj is null.
                isVisitLiveData.postValue(it)
            }else{
                sendError(it)
            }
        } )
    }
}
