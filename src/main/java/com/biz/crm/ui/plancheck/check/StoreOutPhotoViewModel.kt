/*
 * Backs the leave-store screen with three requests sent through submitRequest, each feeding a
 * LiveData that the fragment observes. getInPhoto and doXppSaveVisitInfo post only on an ok
 * response and send failures to sendError. checkActIsToTermIsCommit always posts, packing isOk and
 * the server message into a Pair so the fragment can choose between submitting and a confirm
 * dialog.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.MutableLiveData

import com.biz.base.BaseViewModel
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.model.StoreCheckModel

import kotlin.Pair

import rx.functions.Action1

class StoreOutPhotoViewModel : BaseViewModel() {

    var getInPhoto: MutableLiveData<PlanInEntity> = MutableLiveData()
    var saveSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val checkActIsToTermIsCommitLiveData = MutableLiveData<Pair<Boolean, String?>>()

    fun getInPhoto(visitId: String?) {
        // Same request as the in-store view model, but with "2".
        submitRequest(StoreCheckModel.getPlanInPhoto(visitId, "2"), Action1 { json ->
            if (json.isOk) {
                getInPhoto.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    fun doXppSaveVisitInfo(map: Map<String, Any>) {
        submitRequest(StoreCheckModel.doXppSaveVisitInfo(map), Action1 { json ->
            if (json.isOk) {
                saveSuccess.postValue(true)
            } else {
                sendError(json)
            }
        })
    }

    fun checkActIsToTermIsCommit(visitId: String?) {
        submitRequest(
            StoreCheckModel.checkActIsToTermIsCommit(visitId),
            Action1 { r -> checkActIsToTermIsCommitLiveData.postValue(Pair(r.isOk, r.msg)) })
    }
}
