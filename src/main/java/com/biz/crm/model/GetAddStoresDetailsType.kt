/*
 * Keeps the nested new-customer response type so Gson parses the inner StoreListEntity correctly.
 */
package com.biz.crm.model

import com.biz.crm.entity.AuditStoreEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

internal class GetAddStoresDetailsType : TypeToken<ResponseJson<AuditStoreEntity<StoreListEntity>>>() {
}
