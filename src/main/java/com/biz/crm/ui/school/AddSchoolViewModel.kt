/*
 * Bridges two SchoolModel requests to LiveData for an add-school screen: fetching a list of child
 * business areas and saving a record. Each method hands its request to submitRequest with a
 * callback that posts the payload on success or passes the failed response to sendError.
 */
package com.biz.crm.ui.school

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.AreaEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.SchoolModel
import com.biz.http.ResponseJson

import rx.functions.Action1

class AddSchoolViewModel : CommonViewModel() {
    var areaListLiveData = MutableLiveData<List<AreaEntity>>()
    var commitLiveData = MutableLiveData<Any>()

    fun findChildrenBusinessAreaList(data: Map<String, Any>) {
        submitRequest(SchoolModel.findChildrenBusinessAreaList(data), Action1<ResponseJson<AreaEntity>> { r ->
            if (r.isOk) {
                areaListLiveData.postValue(r.objList)
            } else {
                sendError(r)
            }
        })
    }

    fun saveOrUpdate(data: Map<String, Any>) {
        submitRequest(SchoolModel.saveOrUpdate(data), Action1<ResponseJson<Any>> { r ->
            if (r.isOk) {
                // Posts r.obj rather than objList, because the save answers with a single object.
                commitLiveData.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }
}
