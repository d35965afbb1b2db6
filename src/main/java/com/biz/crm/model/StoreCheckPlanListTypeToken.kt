/*
 * Captures the nested ResponseJson<BasePaging<StoreCheckListEntity>> type at runtime, so Gson can
 * rebuild both generic layers of a paged list.
 */
package com.biz.crm.model

import com.biz.crm.entity.StoreCheckListEntity
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

class StoreCheckPlanListTypeToken : TypeToken<ResponseJson<BasePaging<StoreCheckListEntity>>>() {
}
