/*
 * Subclassing TypeToken preserves ResponseJson<SKUListEntity> past erasure; the same type is
 * captured by both SKUHis tokens.
 */
package com.biz.crm.model

import com.biz.crm.entity.SKUListEntity
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

class StoreCheckSKUQueryTypeToken : TypeToken<ResponseJson<SKUListEntity>>() {
}
