/*
 * Holds the LiveData that the AI check screens observe, and wraps each AiCheckModel request. On a
 * successful response it posts the payload to the matching LiveData. On a failed one it calls
 * sendError and leaves that LiveData unchanged, so observers never see failures as data. postValue
 * lets a callback on a background thread deliver results safely to main-thread observers.
 */
package com.biz.crm.ui.ai

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.AiCheckHistoryEntity
import com.biz.crm.entity.AiGroupEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.TerminalEntity
import com.biz.crm.model.AiCheckModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

class AiCheckViewModel : BaseViewModel() {

    /**
     * Observed by AiCheckListFragment; it always holds the whole list that was returned.
     */
    var aiGroupList = MutableLiveData<List<AiGroupEntity>>()
    /**
     * Observed by AiStoreListFragment, which adds each page through handlePageData.
     */
    var terminalPage = MutableLiveData<BasePaging<TerminalEntity>>()
    /**
     * Only ever set to true; a failed save goes through sendError instead.
     */
    var saveSuccess = MutableLiveData<Boolean>()
    var aiCheckHistory = MutableLiveData<BasePaging<AiCheckHistoryEntity>>()

    fun findAIGroup(isTerm:Boolean,terminalCode:String?) {
        submitRequest(AiCheckModel.findAIGroup(isTerm,terminalCode), Action1<ResponseJson<AiGroupEntity>> { json ->
            if (json.isOk) {
                // The group call returns a list in objList, unlike the paged calls, which read
                // obj.
                aiGroupList.postValue(json.objList)
            } else {
                sendError(json)
            }
        })
    }

    fun findAITerminal(page: Int) {
        submitRequest(AiCheckModel.findAITerminal(page), Action1<ResponseJson<BasePaging<TerminalEntity>>> { json ->
            if (json.isOk) {
                terminalPage.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    /**
     * isTerminal and every text field may be null and are passed unchanged; picList must not be
     * null.
     */
    fun saveAiCheck(dictCode: String?, dictValue: String?, terminalCode: String?,terminalName: String?,isTerminal: String?,address: String?,picList: List<ImageEntity>) {
        submitRequest(AiCheckModel.saveAiCheck(dictCode,dictValue,terminalCode,terminalName,isTerminal,address,picList), Action1<ResponseJson<*>> { json ->
            if (json.isOk) {
                saveSuccess.postValue(true)
            } else {
                sendError(json)
            }
        })
    }

    fun findAICheckPage(page: Int,terminalName: String?) {
        submitRequest(AiCheckModel.findAICheckPage(page,terminalName), Action1<ResponseJson<BasePaging<AiCheckHistoryEntity>>> { json ->
            if (json.isOk) {
                aiCheckHistory.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }
}
