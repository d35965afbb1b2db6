/*
 * Loads one suggestion's detail through SuggestModel and posts it on terminalPage, which
 * SuggestDetailFragment observes. A response that is not ok goes to sendError instead and leaves
 * terminalPage unchanged.
 */
package com.biz.crm.ui.suggest

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.SuggestDetailEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.SuggestModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class SuggestDetailViewModel : CommonViewModel() {

    var terminalPage = MutableLiveData<SuggestDetailEntity>()

    fun getSuggestionsInfo(id: Long) {
        submitRequest(SuggestModel.getSuggestionsInfo(id),
            Action1<ResponseJson<SuggestDetailEntity>> {
                if (it.isOk) {
                    terminalPage.postValue(it.obj)
                } else {
                    sendError(it);
                }
            })
    }
}
