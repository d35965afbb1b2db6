/*
 * Keeps the comparison response type so Gson parses the payload as StoreDetailsModle.
 */
package com.biz.crm.model

import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

internal class GetAddStoresDetailsNewType : TypeToken<ResponseJson<StoreDetailsModle>>() {
}
