/*
 * Saves a store's outbound photo record and loads terminal info for a check and receive type,
 * reporting results through LiveData. Each method passes a StoreCheckModel request to
 * submitRequest, with a callback that posts to its LiveData when the response is ok and otherwise
 * hands the response to sendError.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.TerminalInfoTypeEntity
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson
import rx.functions.Action1

/**
 * 保存图片
 */
class StoreOutPhotoViewModel :BaseViewModel(){

    /**
     * Only true is ever posted here, and a failed save posts nothing, so observers can treat any
     * emission as success.
     */
    var  saveSuccess=MutableLiveData<Boolean>()

    fun saveStoreOutPhoto(checkDate:String?,id:String?, receiveType:String?, remake:String,
                          picList:List<ImageEntity>,terminalId:String,saleChoiceInfo:String?,address:String?){

        submitRequest(StoreCheckModel.saveStoreOutPhoto(checkDate,id,receiveType,remake, picList,terminalId,saleChoiceInfo,address), Action1 {
            if (it.isOk) {
                saveSuccess.postValue(true)
            } else {
                sendError(it)
            }
        })
    }

    var terminalInfoTypeLiveData = MutableLiveData<TerminalInfoTypeEntity>()

    fun getTerminalInfoByType(checkId: String?, receiveType: String?) {
        submitRequest(StoreCheckModel.getTerminalInfoByType(checkId, receiveType), Action1 {
            if (it.isOk) {
                // postValue may be called off the main thread, and observers still receive the
                // value on the main thread.
                terminalInfoTypeLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })

    }


}
