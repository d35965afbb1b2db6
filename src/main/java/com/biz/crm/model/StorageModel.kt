/*
 * Wraps the data-report endpoints: paged product lookup, report submission, history listing and
 * fetching a single report. Each method builds a POST through RestRequest, fills the body from a
 * caller map or from named parameters plus fixed values, names the Gson result type and returns
 * requestJson's observable. Nothing is cached or shared between calls, so they are independent and
 * order-free.
 */
package com.biz.crm.model

import com.biz.crm.entity.GoodsPaging
import com.biz.crm.entity.HistoryEntity
import com.biz.crm.entity.HistoryListEntity
import com.biz.crm.net.RestRequest
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

object StorageModel {

    /**
     * Alongside the parameters, two values are always sent: productInfoType is the string "10" and
     * rows is 20. Callers therefore choose only the page number, never the page size. The nullable
     * searchKey and filter lists go to addBody unchanged, so how a null is encoded is up to
     * RestRequest.
     */
    fun findProductInfoByPage (custId:String,page:Int,searchKey:String?,brand:List<String>?,series: List<String>?,packaging: List<String>?):Observable<ResponseJson<GoodsPaging>>{
        return RestRequest.builder<ResponseJson<GoodsPaging>>()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findProductInfoByPage")
                .addBody("custId",custId)
                .addBody("page",page)
                .addBody("productInfoType","10")
                .addBody("productInfoName",searchKey)
                .addBody("brand",brand)
                .addBody("series",series)
                .addBody("packaging",packaging)
                .addBody("rows",20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<GoodsPaging>>() {}.type)
                .requestJson()
    }



    /**
     * The body comes entirely from the caller's map, and the result payload is typed as Any.
     */
    fun addDataReport (map: Map<String, Any>):Observable<ResponseJson<Any>>{
        return RestRequest.builder<ResponseJson<Any>>()
                .url("/sfaapi/sfaApi/tsDataReportApiController/addDataReport")
                .addBody(map)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }

    /**
     * Differs from addDataReport only in the endpoint path.
     */
    fun addDataReportMew (map: Map<String, Any>):Observable<ResponseJson<Any>>{
        return RestRequest.builder<ResponseJson<Any>>()
                .url("/sfaapi/sfaApi/tsDataReportApiController/addDataReportNew")
                .addBody(map)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }


    /**
     * beginDate is sent under the key startDate, not beginDate. rows is always 20 and dataType is
     * always the string "2", so only the dates, terminal and page vary per call.
     */
    fun findDataHistoryList(beginDate: String?, endDate: String?, page: Int, terminalCode: String?):Observable<ResponseJson<HistoryEntity>> {
        return RestRequest.builder<ResponseJson<HistoryEntity>>()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findDataHistoryList")
                .addBody("terminalCode",terminalCode)
                .addBody("startDate",beginDate)
                .addBody("endDate",endDate)
                .addBody("page",page)
                .addBody("rows",20)
                .addBody("dataType","2")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object :TypeToken<ResponseJson<HistoryEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Both identifiers are nullable and are forwarded under the keys id and visitId; the reply is
     * parsed as HistoryListEntity.
     */
    fun findDataReportInfo(id: String?, visitId: String?):Observable<ResponseJson<HistoryListEntity>> {
        return RestRequest.builder<ResponseJson<HistoryListEntity>>()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findDataReportInfo")
                .addBody("id",id)
                .addBody("visitId",visitId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object :TypeToken<ResponseJson<HistoryListEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Same body and result type as findDataReportInfo; only the endpoint path differs.
     */
    fun findDataReportInfoNew(id: String?, visitId: String?):Observable<ResponseJson<HistoryListEntity>> {
        return RestRequest.builder<ResponseJson<HistoryListEntity>>()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findDataReportInfoNew")
                .addBody("id",id)
                .addBody("visitId",visitId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object :TypeToken<ResponseJson<HistoryListEntity>>(){}.type)
                .requestJson()
    }
}
