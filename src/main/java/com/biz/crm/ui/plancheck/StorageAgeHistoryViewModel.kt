/*
 * Fetches one page of check history and posts the response body to historyListLiveData, which
 * StorageAgeHistoryFragment observes for its list and total.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.HistoryEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StorageModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StorageAgeHistoryViewModel : CommonViewModel() {

    var historyListLiveData = MutableLiveData<HistoryEntity>()

    fun findDataHistoryList(beginDate: String, endDate: String, page: Int, code: String?) {
        submitRequest(StorageModel.findDataHistoryList(beginDate, endDate, page, code)
                , Action1 {
            if (it.isOk) {
                // On failure the LiveData keeps its last value, and the response goes to
                // sendError.
                historyListLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

}
