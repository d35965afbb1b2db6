/*
 * Fetches one page of fee activity records for a date range and customer name, always asking for
 * 20 rows per page. Each method builds a RestRequest by chaining the endpoint, body fields, HTTP
 * method and target JSON type, then calls requestJson to get an Observable of the decoded
 * response. The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson can
 * decode the paging wrapper and its FeeListEntity items.
 */
package com.biz.crm.model

import com.biz.crm.entity.FeeListEntity
import com.biz.crm.entity.FeeManagerPaging
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

object FeeModel {

    /**
     * Sends the dates under startDate and endDate by GET and decodes the result into
     * FeeManagerPaging, so callers read a different wrapper than from the New variant.
     */
    fun findTsActHeadList(beginDate: String?, endDate: String?, page: Int, customerName: String): Observable<ResponseJson<FeeManagerPaging<FeeListEntity>>> {
        return RestRequest.builder<ResponseJson<FeeManagerPaging<FeeListEntity>>>().url("/sfaapi/tsActHeadController/findTsActHeadList")
                .addBody("startDate",beginDate)
                .addBody("customerName",customerName)
                .addBody("endDate",endDate)
                .addBody("page",page)
                .addBody("rows",20)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<FeeManagerPaging<FeeListEntity>>>() {}.type)
                .requestJson()
    }
    /**
     * Sends the same fields as findTsActHeadList, but by POST to the New endpoint, and decodes the
     * result into BasePaging instead of FeeManagerPaging.
     */
    fun findTsActHeadListNew(beginDate: String?, endDate: String?, page: Int, customerName: String): Observable<ResponseJson<BasePaging<FeeListEntity>>> {
        return RestRequest.builder<ResponseJson<BasePaging<FeeListEntity>>>().url("/sfaapi/tsActHeadController/findTsActHeadListNew")
                .addBody("startDate", beginDate)
                .addBody("customerName", customerName)
                .addBody("endDate", endDate)
                .addBody("page",page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<FeeListEntity>>>() {}.type)
                .requestJson()
    }
}
