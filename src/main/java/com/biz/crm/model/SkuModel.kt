/*
 * Wraps four product and distribution endpoints as Rx observables. Each method builds a POST
 * request with the caller's map as the whole body, names the Gson target type, and returns what
 * requestJson gives without subscribing or transforming it. The methods share no state and can be
 * called in any order.
 */
package com.biz.crm.model

import com.biz.crm.entity.SkuNewListEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

object SkuModel {

     /**
      * The map's keys become the request fields as they are. The anonymous TypeToken subclass
      * keeps the full nested generic type that erasure would otherwise drop, so the response
      * parses into paged SkuNewListEntity items.
      */
     fun queryCommonProductInfo(map: Map<String, Any>): Observable<ResponseJson<BasePaging<SkuNewListEntity>>>{
         return RestRequest.builder<ResponseJson<BasePaging<SkuNewListEntity>>>()
                 .url("/sfaapi/sfaApi/tsStoreCheckApiController/queryProductInfoNew")
                 .addBody(map)
                 .restMethod(RestMethodEnum.POST)
                 .setToJsonType(object : TypeToken<ResponseJson<BasePaging<SkuNewListEntity>>>() {}.type)
                 .requestJson()
     }

     /**
      * Builds the same request and parses the same way as queryCommonProductInfo; only the
      * endpoint path differs.
      */
     fun queryProductInfo(map: Map<String, Any>): Observable<ResponseJson<BasePaging<SkuNewListEntity>>>{
         return RestRequest.builder<ResponseJson<BasePaging<SkuNewListEntity>>>()
                 .url("/sfaapi/sfaApi/tsStoreCheckApiController/queryNewProductInfo")
                 .addBody(map)
                 .restMethod(RestMethodEnum.POST)
                 .setToJsonType(object : TypeToken<ResponseJson<BasePaging<SkuNewListEntity>>>() {}.type)
                 .requestJson()
    }

     /**
      * The response payload is typed as Any, so callers get the ResponseJson envelope without a
      * concrete data class.
      */
     fun saveDistributionInfo (map: Map<String, Any>):Observable<ResponseJson<Any>> {
        return RestRequest.builder<ResponseJson<Any>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/saveDistributionInfo")
                .addBody(map)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
     }

     /**
      * Matches saveDistributionInfo except for the endpoint path.
      */
     fun saveCommonDistributionInfo (map: Map<String, Any>):Observable<ResponseJson<Any>> {
        return RestRequest.builder<ResponseJson<Any>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/saveDistributionInfoNew")
                .addBody(map)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
     }
}
