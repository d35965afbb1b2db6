/*
 * Fetches the attendance record through submitRequest and WorkModel.findAttendanceRecord; a
 * successful response posts its integer list to actCheckLiveData for observers, and any other
 * response goes to sendError.
 */
package com.biz.crm.ui.attendance

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.WorkModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class AttendanceManagerViewModel : CommonViewModel() {
    val actCheckLiveData = MutableLiveData<List<Int>>()
    fun findAttendanceRecord() {
        submitRequest(WorkModel.findAttendanceRecord(), Action1<ResponseJson<List<Int>>> {
            if (it.isOk) {
                actCheckLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }
}
