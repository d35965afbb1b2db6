/*
 * Serves the sign-in fragment with two requests. It publishes a loaded PlanInEntity or a save flag
 * through LiveData, and passes any response that is not OK to sendError instead.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.model.DistributorModel
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class DistributorCheckSignPhotoViewModel : BaseViewModel() {
    /**
     * Shares its name with the method below, which fills it.
     */
    var getInPhoto = MutableLiveData<PlanInEntity>()
    var saveSuccess = MutableLiveData<Boolean>()

    fun getInPhoto(data: Map<String, Any>) {
        submitRequest(DistributorModel.getPlanInPhoto(data),
                Action1<ResponseJson<PlanInEntity>> { t ->
                    if (t.isOk()) {
                        // postValue lets the response callback run off the main thread; the
                        // fragment's observer still runs on the main thread.
                        getInPhoto.postValue(t.obj)
                    } else {
                        sendError(t)
                    }
                })
    }

    fun doXppSaveVisitInfo(map: Map<String, Any>) {
        submitRequest(StoreCheckModel.doXppSaveVisitInfo(map), Action1<ResponseJson<*>> {
            if (it.isOk())
                // Only ever set to true; failures go to sendError, so observers never see false.
                saveSuccess.postValue(true)
            else
                sendError(it)
        })
    }
}
