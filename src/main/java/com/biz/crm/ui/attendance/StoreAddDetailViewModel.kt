/*
 * Runs four server calls for store approval screens and turns their replies into LiveData that
 * views observe. Each call builds a request from AuditStoreModel or AttendanceModel and passes it
 * to submitRequest with a callback. On success, the callback posts a value; otherwise it passes
 * the reply to sendError. postValue may be called from any thread, and observers receive the value
 * on the main thread.
 */
package com.biz.crm.ui.attendance

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.AuditStoreEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.model.AttendanceModel
import com.biz.crm.model.AuditStoreModel
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StoreDetailsModle

import rx.functions.Action1

class StoreAddDetailViewModel : CommonViewModel() {

    /**
     * Filled by getAddStoresDetails. StoreAddDetailNewFragment observes only the New variant
     * below.
     */
    var storeDetailLiveData = MutableLiveData<AuditStoreEntity<StoreListEntity>>()
    var storeDetailLiveDataNew = MutableLiveData<StoreDetailsModle>()

    /**
     * This and cancelTsLeaveLiveData only ever receive true. A failure goes through sendError and
     * never posts false.
     */
    var commitTsApprovalSuccess = MutableLiveData<Boolean>()
    var cancelTsLeaveLiveData = MutableLiveData<Boolean>()

    fun getAddStoresDetails(businessId: String?, id: String?) {
        submitRequest(AuditStoreModel.getAddStoresDetails(businessId, id), Action1 {
            if (it.isOk) {
                storeDetailLiveData.postValue(it.obj)
            } else sendError(it)
        })
    }

    /**
     * The reply's obj is posted as is and may be null. The fragment then shows nothing but still
     * hides its progress view.
     */
    fun getAddStoresDetailsNew(requestId: String?) {
        submitRequest(AuditStoreModel.getAddStoresDetailsNew(requestId), Action1 {
            if (it.isOk) {
                storeDetailLiveDataNew.postValue(it.obj)
            } else sendError(it)
        })
    }

    /**
     * All arguments are forwarded unchanged. Whatever bpmStatus and businessType mean is decided
     * by AttendanceModel.
     */
    fun commitTsApproval(id: String?, businessId: String?, bpmStatus: Int, approvalContent: String?, businessType: Int) {
        submitRequest(AttendanceModel.commitTsApproval(id, businessId, bpmStatus, approvalContent, businessType), Action1 {
            if (it.isOk) {
                commitTsApprovalSuccess.postValue(true)
            } else sendError(it)
        })
    }

    fun cancelStoreAudit(id: String?, businessId: String?) {
        submitRequest(AttendanceModel.cancelStoreAudit(id, businessId), Action1 {
            if (it.isOk) {
                cancelTsLeaveLiveData.postValue(true)
            } else sendError(it)
        })
    }

}
