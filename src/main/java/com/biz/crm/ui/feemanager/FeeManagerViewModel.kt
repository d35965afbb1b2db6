/*
 * Requests pages of fee records through FeeModel and publishes the result. Each method submits its
 * request, then on a good response posts obj to its own LiveData; on an error it passes the
 * response to sendError. The two methods are the same except for the paging type and the LiveData
 * they fill, and the fragment observes only feeListLiveDataNew.
 */
package com.biz.crm.ui.feemanager

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.FeeListEntity
import com.biz.crm.entity.FeeManagerPaging
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.FeeModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

/**
 * 费用管理
 */
class FeeManagerViewModel : CommonViewModel() {

    var feeListLiveData = MutableLiveData<FeeManagerPaging<FeeListEntity>>()
    var feeListLiveDataNew = MutableLiveData<BasePaging<FeeListEntity>>()

    fun findTsActHeadList(beginDate: String?, endDate: String?, page: Int, customerName: String) {

        submitRequest(FeeModel.findTsActHeadList(beginDate, endDate, page, customerName), Action1<ResponseJson<FeeManagerPaging<FeeListEntity>>> {
            // An error response never posts to the LiveData, so observers keep the last page they
            // received.
            if (it.isOk) {
                feeListLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    fun findTsActHeadListNew(beginDate: String?, endDate: String?, page: Int, customerName: String) {

        submitRequest(FeeModel.findTsActHeadListNew(beginDate, endDate, page, customerName), Action1<ResponseJson<BasePaging<FeeListEntity>>> {
            if (it.isOk) {
                // postValue hands the value to the main thread, so this callback can run on any
                // thread.
                feeListLiveDataNew.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }


}
