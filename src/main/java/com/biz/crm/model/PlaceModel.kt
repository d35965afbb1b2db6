/*
 * Builds authenticated requests to the agency-order service for listing and fetching orders,
 * looking up stores, sales users, terminal customers, suppliers and dealer products, and saving or
 * closing an order. Every method follows one pattern. It sets a relative path, a body, the
 * X-ACCESS-TOKEN header, an HTTP method and a Gson target type, then sends through requestJson2
 * with placeOrderUrl and returns an Observable. No method calls another, so the order of lookups
 * is left to the caller, who passes each step's values in the next map. The token is read from
 * LocationCache on every call, so a changed authorization is used by the next request built.
 */
package com.biz.crm.model

import com.biz.crm.config.placeOrderUrl
import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.PlaceOrderEntity
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.entity.SaleUserEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.LocationCache
import com.biz.http.ResponseJson2
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

/**
 * Declares no fields, so nothing is shared between calls and each method starts a fresh builder.
 */
object PlaceModel {

    /**
     * 获取下单单
     */
    fun queryPlaceOrderList(data: Map<String, Any>): Observable<ResponseJson2<BasePaging<PlaceOrderEntity>>> {
        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseJson2<BasePaging<PlaceOrderEntity>> at runtime, which a plain class literal
        // would lose to erasure; BasePaging supplies the page wrapper around the entities.
        return RestRequest.builder<ResponseJson2<BasePaging<PlaceOrderEntity>>>()
            .url("/das-api/sale/agency/order/saleAgencyOrderPage")
            .addBody(data)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<PlaceOrderEntity>>>() {}.type)
            .requestJson2(placeOrderUrl)
    }

    /**
     * 获取客户列表
     */
    fun queryClientList(data: Map<String, Any>): Observable<ResponseJson2<BasePaging<PlaceOrderEntity>>> {
        // Same header, method and base URL as the order list; only the path differs, and the
        // result is read through the same paged PlaceOrderEntity type.
        return RestRequest.builder<ResponseJson2<BasePaging<PlaceOrderEntity>>>()
            .url("/das-api/mainData/storeSearch")
            .addBody(data)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<PlaceOrderEntity>>>() {}.type)
            .requestJson2(placeOrderUrl)
    }

    /**
     * 门店对应业务员
     */
    fun queryUserByStore(data: Map<String, Any>): Observable<ResponseJson2<List<SaleUserEntity>>> {
        // This is the one GET in this object, yet the map is still passed through addBody; how
        // those fields are placed on a GET is decided inside RestRequest.
        return RestRequest.builder<ResponseJson2<List<SaleUserEntity>>>()
            .url("/das-api/mainData/searchSaleUser")
            .addBody(data)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson2<List<SaleUserEntity>>>() {}.type)
            .requestJson2(placeOrderUrl)
    }

    /**
     * 门店业务员对应的 客户
     */
    fun queryCustomerByStoreUser(data: Map<String, Any>): Observable<ResponseJson2<List<CustomerListEntity>>> {
        // The result is parsed as a plain List, with no BasePaging wrapper, so no page information
        // is read.
        return RestRequest.builder<ResponseJson2<List<CustomerListEntity>>>()
            .url("/das-api/mainData/searchTerminalCustomer")
            .addBody(data)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson2<List<CustomerListEntity>>>() {}.type)
            .requestJson2(placeOrderUrl)
    }

    /**
     * 门店客户对应的 供应商
     */
    fun querySupplyByStoreCustomer(data: Map<String, Any>): Observable<ResponseJson2<DealerSupplierEntity>> {
        // Parses a single DealerSupplierEntity rather than a list.
        return RestRequest.builder<ResponseJson2<DealerSupplierEntity>>()
            .url("/das-api/mainData/searchTerminalSupplier")
            .addBody(data)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson2<DealerSupplierEntity>>() {}.type)
            .requestJson2(placeOrderUrl)
    }

    /**
     * 提交代下单
     */
    fun submitPlaceOrder(data: PlaceOrderEntity): Observable<ResponseJson2<Any>> {
        // The entity object itself goes to addBody instead of a map, so the order is sent as one
        // serialized object; the response data is typed Any, so no result shape is assumed.
        return RestRequest.builder<ResponseJson2<Any>>()
            .url("/das-api/sale/agency/order/saveOrder")
            .addBody(data)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson2(placeOrderUrl)
    }

    /**
     * 作废代下单
     */
    fun closePlaceOrder(orderCode: String): Observable<ResponseJson2<Any>> {
        // Sends only one named field, for example closePlaceOrder("A1") produces a body holding
        // orderCode=A1 and nothing else.
        return RestRequest.builder<ResponseJson2<Any>>()
            .url("/das-api/sale/agency/order/closeOrder")
            .addBody("orderCode", orderCode)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson2(placeOrderUrl)
    }

    /**
     * 查询商品列表
     */
    fun queryProductList(data: Map<String, Any>): Observable<ResponseJson2<List<ProductListEntity>>> {
        // Products come back as an unpaged list of ProductListEntity.
        return RestRequest.builder<ResponseJson2<List<ProductListEntity>>>()
            .url("/das-api/mainData/searchProductByDealer")
            .addBody(data)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson2<List<ProductListEntity>>>() {}.type)
            .requestJson2(placeOrderUrl)
    }

    /**
     * 获取代下单详情  信息
     */
    fun getPlaceOrderDetail(data: Map<String, Any>): Observable<ResponseJson2<PlaceOrderEntity>> {
        // The detail is parsed as the same PlaceOrderEntity type that submitPlaceOrder sends.
        return RestRequest.builder<ResponseJson2<PlaceOrderEntity>>()
            .url("/das-api/sale/agency/order/detail")
            .addBody(data)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson2<PlaceOrderEntity>>() {}.type)
            .requestJson2(placeOrderUrl)
    }
}
