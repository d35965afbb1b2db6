/*
 * Builds the server requests for the AI check feature: listing terminals, loading check groups,
 * paging check history and saving a new check. Each method chains RestRequest's builder with a
 * URL, named body fields, an HTTP method and a Gson type token that matches its declared return
 * type. It then returns the Observable from requestJson and leaves subscribing to the caller.
 */
package com.biz.crm.model

import com.biz.crm.entity.AiCheckHistoryEntity
import com.biz.crm.entity.AiGroupEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.TerminalEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import rx.Observable

/**
 * A stateless object with no fields, so its methods share nothing and can be called in any order.
 */
object AiCheckModel {

    /*
    *  查询终端
    **/
    fun findAITerminal(page: Int): Observable<ResponseJson<BasePaging<TerminalEntity>>> {
        // The page size is fixed at 20 rows and only the page number comes from the caller.
        return RestRequest.builder<ResponseJson<BasePaging<TerminalEntity>>>()
                .url("/sfaapi/ai/tsTerminalController/findAITerminal")
                .addBody("page", page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(FindAITerminalType().type)
                .requestJson()
    }

    /*
    *  查询ai稽查分组列表
    *
    * */
    fun findAIGroup(isTerm: Boolean, terminalCode: String?): Observable<ResponseJson<AiGroupEntity>> {
        // terminalCode is nullable and is added as given. The payload is a single AiGroupEntity,
        // not a page.
        return RestRequest.builder<ResponseJson<AiGroupEntity>>()
                .url("/sfaapi/ai/tsTerminalController/findAIGroup")
                .addBody("isTerm", isTerm)
                .addBody("terminalCode", terminalCode)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(FindAIGroupType().type)
                .requestJson()
    }

    /*
   * 查询ai稽查列表
   * */
    fun findAICheckPage(page: Int, terminalName: String?): Observable<ResponseJson<BasePaging<AiCheckHistoryEntity>>> {
        // Unlike the terminal query, this one uses POST, but it keeps the same fixed 20-row page
        // size.
        return RestRequest.builder<ResponseJson<BasePaging<AiCheckHistoryEntity>>>()
                .url("/sfaapi/ai/tsTerminalController/findAICheckPage")
                .addBody("page", page)
                .addBody("rows", 20)
                .addBody("terminalName", terminalName)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(FindAICheckPageType().type)
                .requestJson()
    }

    /**
     * picList is the only non-null parameter. The others may be null and are added unchanged.
     */
    fun saveAiCheck(dictCode: String?, dictValue: String?, terminalCode: String?, terminalName: String?, isTerminalType: String?, address: String?, picList: List<ImageEntity>): Observable<ResponseJson<*>> {
        // The wildcard response type leaves the payload untyped, so callers get no parsed result
        // body.
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/ai/tsTerminalController/saveAiCheck")
                .addBody("dictCode", dictCode)
                .addBody("dictValue", dictValue)
                .addBody("isTerminalType", isTerminalType)
                .addBody("terminalCode", terminalCode)
                .addBody("terminalName", terminalName)
                .addBody("address", address)
                .addBody("picList", picList)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(SaveAiCheckType().type)
                .requestJson()
    }


}
