/*
 * Queries product lists, filtered by brand, series, packaging and search text, and looks up the
 * units of a single material. Every list method posts to the same queryProductInfoList endpoint
 * with a fixed page size of 20 and decodes a BasePaging of GoodsListEntity. The methods differ
 * only in which customer and terminal fields they add to the body. Each call chains URL, body
 * fields, HTTP method and a TypeToken for the generic response type, then requestJson returns an
 * Observable of that response.
 */
package com.biz.crm.model

import com.biz.crm.entity.GoodsListEntity
import com.biz.crm.entity.UnitEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

object GoodsModel {

    /**
     * Sends terminalCode and customerCode together, so results can be narrowed to one terminal as
     * well as one customer; the brand, series and packaging lists are passed as given, even when
     * null.
     */
    fun queryProductInfoList(brand: List<String>?, series: List<String>?, searchKey: String?, page: Int, packaging: List<String>?, terminalCode: String?, customerCode: String?): Observable<ResponseJson<BasePaging<GoodsListEntity>>> {
        return RestRequest.builder<ResponseJson<BasePaging<GoodsListEntity>>>().url("/sfaapi/sfaApi/queryProductInfoList")
                .addBody("page",page)
                .addBody("terminalCode",terminalCode)
                .addBody("customerCode",customerCode)
                .addBody("packaging",packaging)
                .addBody("searchKey",searchKey)
                .addBody("brand",brand)
                .addBody("series",series)
                .addBody("rows",20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<GoodsListEntity>>>() {}.type)
                .requestJson()
    }
     /**
      * Builds the same request as queryProductInfoList, but takes the customer code as costcode
      * and sends it under the customerCode key, so the server cannot tell the two calls apart.
      */
     fun queryProductInfoListNew(brand: List<String>?, series: List<String>?, searchKey: String?, page: Int, packaging: List<String>?, terminalCode: String?, costcode: String?): Observable<ResponseJson<BasePaging<GoodsListEntity>>>{
         return RestRequest.builder<ResponseJson<BasePaging<GoodsListEntity>>>().url("/sfaapi/sfaApi/queryProductInfoList")
                 .addBody("page", page)
                 .addBody("terminalCode", terminalCode)
                 .addBody("customerCode", costcode)
                 .addBody("packaging", packaging)
                 .addBody("searchKey", searchKey)
                 .addBody("brand", brand)
                 .addBody("series", series)
                 .addBody("rows", 20)
                 .restMethod(RestMethodEnum.POST)
                 .setToJsonType(object : TypeToken<ResponseJson<BasePaging<GoodsListEntity>>>() {}.getType())
                 .requestJson()
     }
    /**
     * Adds no terminalCode field, so the request is filtered only by customer and the other
     * filters, using the same endpoint and result type as the other list methods.
     */
    fun queryDealerProductInfoList(brand: List<String>?, series: List<String>?, searchKey: String?, page: Int, packaging: List<String>?, customerCode: String?): Observable<ResponseJson<BasePaging<GoodsListEntity>>> {
        return RestRequest.builder<ResponseJson<BasePaging<GoodsListEntity>>>().url("/sfaapi/sfaApi/queryProductInfoList")
                .addBody("page",page)
                .addBody("customerCode",customerCode)
                .addBody("packaging",packaging)
                .addBody("searchKey",searchKey)
                .addBody("brand",brand)
                .addBody("series",series)
                .addBody("rows",20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<GoodsListEntity>>>() {}.type)
                .requestJson()
    }

    //获取物料单位
    fun getMaterialUnitInfo(materialCode: String?): Observable<ResponseJson<List<UnitEntity>>> {
        // Sends one materialCode by GET and decodes the data as a plain List of UnitEntity, not as
        // a paged result.
        return RestRequest.builder<ResponseJson<List<UnitEntity>>>().url("/sfaapi/materialUnitApiController/getMaterialUnitInfo")
                .addBody("materialCode",materialCode)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<List<UnitEntity>>>() {}.type)
                .requestJson()
    }

}
