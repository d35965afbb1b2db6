/*
 * Wraps the dealer-visit back-end calls: paged product and material searches, the dealer visit
 * list, saving a temporary visit note, reading visit photo info, and saving or reading product and
 * material check reports. Each function builds a new RestRequest and posts either named fields or
 * a caller-supplied map or entity as the body. It registers a Gson TypeToken so the reply is
 * parsed into the right ResponseJson type before requestJson returns the Observable. Product and
 * material calls come in parallel pairs: the FL-suffixed functions hit material endpoints and
 * parse into material types. Nothing is stored here, so calls are independent and may run in any
 * order.
 */
package com.biz.crm.model

import com.biz.crm.entity.FLDetialsModle
import com.biz.crm.entity.GoodsPaging
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.entity.ProductHisInventoryDetailEntity
import com.biz.crm.entity.StoreCheckListEntity
import com.biz.crm.net.RestRequest
import com.biz.crm.ui.distributor.FlListModle
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

/**
 * A stateless singleton holding only request builders. Both paged searches always ask for 20 rows
 * and forward page unchanged, so page 2 asks the server for the block after the first 20, under
 * whatever page numbering the server uses. findProductInfoByPage also always adds a fixed
 * productInfoType field to its body.
 */
object DistributorModel {

    //获取所有商品信息列表
    fun findProductInfoByPage(
            page: Int,
            searchKey: String?,
            brand: MutableList<String>?)
            : Observable<ResponseJson<GoodsPaging>> =
            RestRequest.builder<ResponseJson<GoodsPaging>>()
                    .url("/sfaapi/sfaApi/productApiController/findProductInfoByPage")
                    .addBody("productInfoType", "400")
                    .addBody("page", page)
                    .addBody("productInfoName", searchKey)
                    .addBody("brand", brand)
                    .addBody("rows", 20)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<GoodsPaging>>() {}.type)
                    .requestJson()

    /**
     * Material counterpart of findProductInfoByPage. The search text goes under flName instead of
     * productInfoName, no type field is added, and the reply parses into FlListModle.
     */
    fun findProductInfoByPageFL(
            page: Int,
            searchKey: String?,
            brand: MutableList<String>?)
            : Observable<ResponseJson<FlListModle>> =
            RestRequest.builder<ResponseJson<FlListModle>>()
                    .url("/sfaapi/sfaApi/productApiController/findMaterialInfoByPage")
                    .addBody("page", page)
                    .addBody("flName", searchKey)
                    .addBody("brand", brand)
                    .addBody("rows", 20)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<FlListModle>>() {}.type)
                    .requestJson()

    /**
     * The filter map is passed to addBody as is, so its keys become the body fields. The reply is
     * a page of visit rows.
     */
    fun findDealerVisitList(data: Map<String, Any?>): Observable<ResponseJson<BasePaging<StoreCheckListEntity>>> =
            RestRequest.builder<ResponseJson<BasePaging<StoreCheckListEntity>>>()
                    .url("/sfaapi/tsDealerVisitController/findDealerVisitList")
                    .addBody(data)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<BasePaging<StoreCheckListEntity>>>() {}.type)
                    .requestJson()

    /**
     * Posts the whole entity and parses the reply back into a StoreCheckListEntity, so the caller
     * receives the server's copy of the saved note.
     */
    fun saveTemporaryDealerVisitNote(entity: StoreCheckListEntity): Observable<ResponseJson<StoreCheckListEntity>> =
            RestRequest.builder<ResponseJson<StoreCheckListEntity>>()
                    .url("/sfaapi/visitNoteApiController/saveTemporaryDealerVisitNote")
                    .addBody(entity)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<StoreCheckListEntity>>() {}.type)
                    .requestJson()


    /**
     * Forwards the caller's map as the body to the getXppVisitinfo endpoint and parses the reply
     * into PlanInEntity.
     */
    fun getPlanInPhoto(data: Map<String, Any?>): Observable<ResponseJson<PlanInEntity>> =
            RestRequest.builder<ResponseJson<PlanInEntity>>()
                    .url("/sfaapi/sfaApi/tsVisitInfoController/getXppVisitinfo")
                    .addBody(data)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<PlanInEntity>>() {}.type)
                    .requestJson()

    /**
     * Saves a product report that the caller builds as a map. The reply is a Boolean payload
     * inside ResponseJson.
     */
    fun saveProductList(
            map: Map<String, Any?>
    ): Observable<ResponseJson<Boolean>> = RestRequest.builder<ResponseJson<Boolean>>()
            .url("/sfaapi/tsDealerVisitController/saveProductList")
            .addBody(map)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson<Boolean>>() {}.type)
            .requestJson()

    /**
     * Material version of saveProductList: the same map body and Boolean reply, posted to
     * addMaterialDataReport.
     */
    fun saveProductListFL(
            map: Map<String, Any?>
    ): Observable<ResponseJson<Boolean>> = RestRequest.builder<ResponseJson<Boolean>>()
            .url("/sfaapi/tsDealerVisitController/addMaterialDataReport")
            .addBody(map)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson<Boolean>>() {}.type)
            .requestJson()

    /**
     * Reads back a product check as ProductHisInventoryDetailEntity, using the map of query fields
     * supplied by the caller.
     */
    fun getProductCheckInfo(
            map: Map<String, Any?>
    ): Observable<ResponseJson<ProductHisInventoryDetailEntity>> = RestRequest.builder<ResponseJson<ProductHisInventoryDetailEntity>>()
            .url("/sfaapi/tsDealerVisitController/getProductCheckInfo")
            .addBody(map)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson<ProductHisInventoryDetailEntity>>() {}.type)
            .requestJson()

    /**
     * Material version of getProductCheckInfo, reading from findMaterialDataReportInfo into
     * FLDetialsModle.
     */
    fun getProductCheckInfoFL(
            map: Map<String, Any?>
    ): Observable<ResponseJson<FLDetialsModle>> = RestRequest.builder<ResponseJson<FLDetialsModle>>()
            .url("/sfaapi/tsDealerVisitController/findMaterialDataReportInfo")
            .addBody(map)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson<FLDetialsModle>>() {}.type)
            .requestJson()

}
