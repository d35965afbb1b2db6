/*
 * Wraps two GET lookups, suppliers for a customer and customers for a position, and parses each
 * reply as a list inside ResponseJson.
 */
package com.biz.crm.model

import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.net.RestRequest
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

object SupplierModel {

    /**
     *根据客户ID和客户编号获取供应商列表
     */
    fun getSupplierList(customerId: String?, customerCode: String?): Observable<ResponseJson<List<SupplierListEntity>>> {
        // customerId and customerCode are given to addBody even though this is a GET. The URL
        // keeps its trailing slash.
        return RestRequest.builder<ResponseJson<List<SupplierListEntity>>>()
                .url("/sfaapi/sfaApi/store/getSupplierList/")
                .addBody("customerId", customerId)
                .addBody("customerCode", customerCode)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<List<SupplierListEntity>>>() {
                }.type)
                .requestJson()
    }

    fun getCustomerList(posId: String): Observable<ResponseJson<List<CustomerListEntity>>> {
        // posId is concatenated onto the path as a URL segment, so "12" yields
        // .../getCustomerList/12 and no body fields are sent.
        return RestRequest.builder<ResponseJson<List<CustomerListEntity>>>()
                .url("/sfaapi/sfaApi/customer/getCustomerList/" + posId)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<List<CustomerListEntity>>>() {
                }.type)
                .requestJson()
    }
}
