/*
 * Loads one stock-age check record through StorageModel and publishes it to
 * reportInfoListLiveData, which the detail fragment observes. A failed response goes to sendError
 * instead and leaves the LiveData unchanged.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.HistoryListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StorageModel
import com.biz.http.ResponseJson

import rx.functions.Action1

class StorageAgeDetailViewModel : CommonViewModel() {

    var reportInfoListLiveData = MutableLiveData<HistoryListEntity>()

    fun findDataHistoryList(id: String?, visitId: String?) {
        submitRequest(StorageModel.findDataReportInfo(id, visitId),
                Action1<ResponseJson<HistoryListEntity>> { t ->
                    if (t.isOk) {
                        // postValue lets this callback run off the main thread.
                        reportInfoListLiveData.postValue(t.obj)
                    } else {
                        sendError(t)
                    }
                })
    }
}
