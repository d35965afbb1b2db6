/*
 * Fetches one page of suggestions through SuggestModel and posts the BasePaging result on
 * terminalPage. SuggestFragment passes that result to handlePageData. A response that is not ok
 * goes to sendError instead.
 */
package com.biz.crm.ui.suggest

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.SuggestListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.SuggestModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

class SuggestViewModel : CommonViewModel() {

    var terminalPage = MutableLiveData<BasePaging<SuggestListEntity>>()


    /**
     * A null handleStatus, feedbackType or title is passed to SuggestModel unchanged; title carries
     * the search keyword, null until one is typed.
     */
    fun getSuggestionsList(
        feedbackBy: String,
        handleStatus: Int?,
        feedbackType: Int?,
        page: Int,
        title: String?
    ) {
        submitRequest(
            SuggestModel.getSuggestionsList(
                feedbackBy,
                handleStatus,
                feedbackType,
                page,
                title
            ),
            Action1<ResponseJson<BasePaging<SuggestListEntity>>> {
                if (it.isOk) {
                    // postValue delivers on the main thread, so the callback may run on any
                    // thread. If two posts arrive before delivery, only the later value reaches
                    // observers.
                    terminalPage.postValue(it.obj)
                } else {
                    sendError(it)
                }
            }
        )
    }

}
