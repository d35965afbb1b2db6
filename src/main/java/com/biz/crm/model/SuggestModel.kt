/*
 * Builds the feedback requests (paged list, new submission, single detail) as POST calls through
 * the RestRequest builder. Each call sets its endpoint, its body fields and the Gson type used to
 * parse the ResponseJson reply. The methods share no state and can be called in any order. Each
 * returns the Observable from requestJson for the caller to consume.
 */
package com.biz.crm.model

import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.SuggestDetailEntity
import com.biz.crm.entity.SuggestListEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

/**
 * 意见与建议
 */
object SuggestModel {

    /**
     * 意见列表
     */
    fun getSuggestionsList(feedbackBy: String?, handleStatus: Int?, feedbackType: Int?, page: Int, title: String?): Observable<ResponseJson<BasePaging<SuggestListEntity>>> {
        // Page size is fixed at 20 rows, so page is the only paging input. The nullable filters
        // are handed to addBody as they are, and RestRequest decides how a null is serialized.
        return RestRequest.builder<ResponseJson<BasePaging<SuggestListEntity>>>()
                .url("/sfaapi/sfaApi/suggestionsApiController/getSuggestionsList")
                .addBody("feedbackBy", feedbackBy)
                .addBody("page", page)
                .addBody("handleStatus", handleStatus)
                .addBody("feedbackType", feedbackType)
                .addBody("rows", 20)
                .addBody("title", title)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<SuggestListEntity>>>() {
                }.type)
                .requestJson()
    }

    /**
     * 新增意见
     */
    fun addSuggestions(feedbackType: String?, feedbackBy: String?, title: String?, feedbackContent: String?,
                       imgJson: List<ImageEntity>): Observable<ResponseJson<Any>> {
        // The image list is sent under the key imgList, not imgJson. Parsing into
        // ResponseJson<Any> means callers can check the status but get no typed payload.
        return RestRequest.builder<ResponseJson<Any>>()
                .url("/sfaapi/sfaApi/suggestionsApiController/addSuggestions")
                .addBody("feedbackBy", feedbackBy)
                .addBody("title", title)
                .addBody("feedbackContent", feedbackContent)
                .addBody("imgList", imgJson)//附件
                .addBody("feedbackType", feedbackType)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {
                }.type)
                .requestJson()

    }

    /**
     * 意见反馈详情
     */
    fun getSuggestionsInfo(id: Long): Observable<ResponseJson<SuggestDetailEntity>> {
        // The numeric id travels in the POST body rather than in the URL, and the reply is parsed
        // as a single SuggestDetailEntity.
        return RestRequest.builder<ResponseJson<SuggestDetailEntity>>()
                .url("/sfaapi/sfaApi/suggestionsApiController/getSuggestionsInfo")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<SuggestDetailEntity>>() {
                }.type)
                .requestJson()

    }
}
