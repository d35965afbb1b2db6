/*
 * Fetches store approval details for three cases: a new customer through the comparison endpoint,
 * a new customer through the older endpoint, and a customer change. Each method builds a POST
 * request with RestRequest and sets a Gson type token matching its return type. It then returns
 * the Observable from requestJson for the caller to subscribe to.
 */
package com.biz.crm.model

import com.biz.crm.entity.AuditStoreEntity
import com.biz.crm.entity.KeyValueEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.net.RestRequest
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import rx.Observable

/**
 * Holds no state, so its calls are independent of one another.
 */
object AuditStoreModel {
    /**
     * 新客户(新)
     */
    fun getAddStoresDetailsNew(requestId: String?): Observable<ResponseJson<StoreDetailsModle>> {
        // Takes only a request id and calls a different controller path from the other two
        // methods.
        return RestRequest.builder<ResponseJson<StoreDetailsModle>>().url("/sfaapi/storesApprovalController/getStoresApprovalComparison")
                .addBody("requestId", requestId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(GetAddStoresDetailsNewType().type)
                .requestJson()
    }

    /**
     * 新客户
     */
    fun getAddStoresDetails(businessId: String?, id: String?): Observable<ResponseJson<AuditStoreEntity<StoreListEntity>>> {
        // Sends the same businessId and id fields as the change query, but the payload holds a
        // single StoreListEntity.
        return RestRequest.builder<ResponseJson<AuditStoreEntity<StoreListEntity>>>().url("/sfaapi/storesApproveController/getAddStoresDetails")
                .addBody("businessId", businessId)
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(GetAddStoresDetailsType().type)
                .requestJson()
    }

    /**
     * 客户变更
     */
    fun getAmendStoresDetails(businessId: String?, id: String?): Observable<ResponseJson<AuditStoreEntity<List<KeyValueEntity>>>> {
        // Here the payload holds a list of KeyValueEntity items, and its token must match this
        // nested type exactly.
        return RestRequest.builder<ResponseJson<AuditStoreEntity<List<KeyValueEntity>>>>().url("/sfaapi/storesApproveController/getAmendStoresDetails")
                .addBody("businessId", businessId)
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(GetAmendStoresDetailsType().type)
                .requestJson()
    }
}
