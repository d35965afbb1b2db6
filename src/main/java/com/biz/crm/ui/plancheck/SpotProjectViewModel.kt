/*
 * Wraps three StoreCheckModel requests: the entry photo, saving visit info, and the back-log
 * check. Each request goes through submitRequest. On success, the result is posted to that
 * request's own LiveData, which the screen observes. On failure, the result is handed to sendError
 * and the LiveData stays unchanged.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class SpotProjectViewModel : CommonViewModel() {

  /**************************   获取进店照片   ***************************/
  var getInPhoto = MutableLiveData<PlanInEntity>()

  fun getInPhoto(visitId: String?) {
    // The second argument is always the fixed string "3".
    submitRequest(
        StoreCheckModel.getPlanInPhoto(visitId, "3"),
        object : Action1<ResponseJson<PlanInEntity>> {
          override fun call(t: ResponseJson<PlanInEntity>) {
            if (t.isOk) {
              getInPhoto.postValue(t.obj)
            } else sendError(t)
          }
        }
    )
  }

  /**************************   保存拜访信息   ***************************/
  var saveSuccess = MutableLiveData<Boolean>()

  fun doXppSaveVisitInfo(map: Map<String, Any>) {
    submitRequest(
        StoreCheckModel.doXppSaveVisitInfo(map),
        object : Action1<ResponseJson<*>> {
          override fun call(t: ResponseJson<*>) {
            if (t.isOk) {
              // Only true is ever posted here, because a failed save goes to sendError instead.
              saveSuccess.postValue(true)
            } else sendError(t)
          }
        }
    )
  }

  /**************************   是否处理离店补录   ***************************/
  var isDisposeBack = MutableLiveData<Boolean>()

  fun isDisposeBackLog() {
    submitRequest(
        StoreCheckModel.isDisposeBackLog(),
        object : Action1<ResponseJson<Boolean>> {
          override fun call(t: ResponseJson<Boolean>) {
            if (t.isOk) {
              // The server's Boolean is posted as given, so observers may receive true or false.
              isDisposeBack.postValue(t.obj)
            } else sendError(t)
          }
        }
    )
  }

}
