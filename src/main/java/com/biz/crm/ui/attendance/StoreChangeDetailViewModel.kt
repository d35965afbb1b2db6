/*
 * Runs the store-change detail, approval and cancel requests and reports their results through
 * LiveData that StoreChangeDetailFragment observes. Each method hands a request from
 * AuditStoreModel or AttendanceModel to submitRequest with a callback. A response with isOk set is
 * posted to that method's LiveData, and any other response goes to sendError. postValue is used so
 * a result delivered off the main thread still reaches the observers.
 */
package com.biz.crm.ui.attendance

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.AuditStoreEntity
import com.biz.crm.entity.KeyValueEntity
import com.biz.crm.entity.LeaveOrTravelEntity
import com.biz.crm.model.AttendanceModel
import com.biz.crm.model.AuditStoreModel
import com.biz.crm.model.CommonViewModel
import com.biz.http.ResponseJson

import rx.functions.Action1

class StoreChangeDetailViewModel : CommonViewModel() {
  var storeDetailLiveData = MutableLiveData<AuditStoreEntity<List<KeyValueEntity>>>()
  var commitTsApprovalSuccess = MutableLiveData<Boolean>()
  var cancelTsLeaveLiveData = MutableLiveData<Boolean>()

  fun getAmendStoresDetails(businessId: String?, id: String?) {
    submitRequest(AuditStoreModel.getAmendStoresDetails(businessId, id), Action1<ResponseJson<AuditStoreEntity<List<KeyValueEntity>>>> {
      if (it.isOk) {
        // Only the obj payload is posted. A null obj still reaches the observer, which then
        // dismisses progress and builds no rows.
        storeDetailLiveData.postValue(it.obj)
      } else {
        sendError(it)
      }
    })
  }

  fun commitTsApproval(id: String?, businessId: String?, bpmStatus: Int, approvalContent: String?, businessType: Int) {
    submitRequest(AttendanceModel.commitTsApproval(id, businessId, bpmStatus, approvalContent, businessType), Action1<ResponseJson<LeaveOrTravelEntity>> {
      if (it.isOk) {
        commitTsApprovalSuccess.postValue(true)
      } else {
        sendError(it)
      }
    })
  }

  fun cancelStoreAudit(id: String?, businessId: String?) {
    submitRequest(AttendanceModel.cancelStoreAudit(id, businessId), Action1<ResponseJson<Any>> {
      if (it.isOk) {
        cancelTsLeaveLiveData.postValue(true)
      } else sendError(it)
    })
  }
}
