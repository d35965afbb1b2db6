/*
 * Holds the feedback form's shared state. typeLiveData carries the chosen type label to the
 * fragment. addSuggestions sends the form through SuggestModel, posts the response object to
 * commitLiveData when it is ok, and sends failures to sendError.
 */
package com.biz.crm.ui.suggest

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.ImageEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.SuggestModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class AddSuggestViewModel:CommonViewModel(){
    val typeLiveData = MutableLiveData<String>()
    var commitLiveData = MutableLiveData<Any>()

    /**
     * 提交建议
     */
    fun addSuggestions(feedbackType:String, feedbackBy:String, title:String,
                       feedbackContent:String, imgJson:List<ImageEntity>){
        submitRequest(SuggestModel.addSuggestions(feedbackType, feedbackBy, title, feedbackContent, imgJson),Action1<ResponseJson<Any>> { r->

            if(r.isOk){
                commitLiveData.postValue(r.obj)
            }else{
                sendError(r)
            }
        })
    }
}
