/*
 * Backs a storage age check screen. It looks up products by scanned barcode, submits a report, and
 * loads an earlier report by visit id, each through submitRequest with its result posted to a
 * LiveData. The New variants call other StorageModel endpoints but post to the same LiveData as
 * their counterparts, so an observer cannot tell which one answered.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.HistoryListEntity
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StorageModel
import com.biz.crm.model.StoreCheckModel
import rx.functions.Action1

class StorageAgeViewModel : CommonViewModel() {

    /**
     * Receives null both when the lookup fails and when the response has no body, so observers
     * must handle null.
     */
    var queryScanData = MutableLiveData<List<ProductListEntity>>()
    var submitData = MutableLiveData<Any>()
    var reportInfoListLiveData = MutableLiveData<HistoryListEntity>()

    fun queryScanData(barCode: String) {
        submitRequest(StoreCheckModel.queryScanData2(barCode), Action1 {
            // Unlike the other calls, a failure here does not go through sendError.
            if (!it.isOk) {
                queryScanData.postValue(null)
            } else {
                if (it.obj == null) {
                    queryScanData.postValue(null)
                } else {
                    queryScanData.postValue(it.obj.list)
                }
            }
        })
    }

    /**
     * 提交数据
     */
    fun submitData(map: Map<String, Any?>) {
        submitRequest(StorageModel.addDataReport(map as Map<String, Any>)
                , Action1 {
            if (it.isOk) {
                submitData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    fun submitDataNew(map: Map<String, Any?>) {
        submitRequest(StorageModel.addDataReportMew(map as Map<String, Any>)
                , Action1 {
            if (it.isOk) {
                submitData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }


    /**
     * @param visitId 拜访id
     */
    fun findDataHistoryList(visitId: String) {
        // The first argument is always null here, so only visitId selects the report.
        submitRequest(StorageModel.findDataReportInfo(null, visitId)
                , Action1 {
            if (it.isOk) {
                reportInfoListLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    /**
     * @param visitId 拜访id
     */
    fun findDataHistoryListNew(visitId: String) {
        submitRequest(StorageModel.findDataReportInfoNew(null, visitId)
                , Action1 {
            if (it.isOk) {
                reportInfoListLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

}
