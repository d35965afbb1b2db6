/*
 * Fetches display agreements for a visit and terminal one page at a time and publishes each page's
 * list through LiveData, which DisplayAgreementFragment observes.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.MutableLiveData

import com.biz.base.BaseViewModel
import com.biz.crm.entity.DisplayAgreementEntity
import com.biz.crm.entity.DisplayPage
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson

import rx.functions.Action1

/**
 * description: 陈列排面检查-陈列协议
 **/
class DisplayAgreementViewModel : BaseViewModel() {

    /**
     * Set only on success; a failed request leaves the previous value and reports through
     * sendError.
     */
    var displayAgreementList: MutableLiveData<List<DisplayAgreementEntity>> = MutableLiveData()

    /**
     * 获取陈列协议列表
     */
    fun displayAgreementList(visitId: String?, terminalCode: String?, page: Int) {
        submitRequest(StoreCheckModel.getPlanDisplayAgreementList(visitId, terminalCode, page), Action1<ResponseJson<DisplayPage>> {
            if (it.isOk()) {
                // Only the page's inner list is posted, not the page wrapper; postValue can be
                // called from any thread.
                displayAgreementList.postValue(it.obj.list)
            } else {
                sendError(it)
            }
        })
    }
}
