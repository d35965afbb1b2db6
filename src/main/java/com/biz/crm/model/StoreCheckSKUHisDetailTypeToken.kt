/*
 * Keeps ResponseJson<SKUListEntity> visible at runtime despite erasure, for Gson to deserialize
 * against.
 */
package com.biz.crm.model

import com.biz.crm.entity.SKUListEntity
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

class StoreCheckSKUHisDetailTypeToken : TypeToken<ResponseJson<SKUListEntity>>() {
}
