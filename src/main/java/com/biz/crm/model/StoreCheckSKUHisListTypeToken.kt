/*
 * Captures ResponseJson<SKUListEntity> as a runtime type; it is the same type as
 * StoreCheckSKUHisDetailTypeToken captures.
 */
package com.biz.crm.model

import com.biz.crm.entity.SKUListEntity
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

class StoreCheckSKUHisListTypeToken : TypeToken<ResponseJson<SKUListEntity>>() {
}
