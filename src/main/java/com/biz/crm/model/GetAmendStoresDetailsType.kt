/*
 * Keeps the customer-change response type, including its inner list, so Gson parses the
 * KeyValueEntity elements correctly.
 */
package com.biz.crm.model

import com.biz.crm.entity.AuditStoreEntity
import com.biz.crm.entity.KeyValueEntity
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

internal class GetAmendStoresDetailsType : TypeToken<ResponseJson<AuditStoreEntity<List<KeyValueEntity>>>>() {
}
