/*
 * Subclassing TypeToken keeps ResponseJson<BrandEntity> past generic erasure, so Gson can
 * deserialize it.
 */
package com.biz.crm.model

import com.biz.crm.entity.BrandEntity
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

class StoreCheckBrandTypeToken : TypeToken<ResponseJson<BrandEntity>>() {
}
