/*
 * Subclassing TypeToken preserves ResponseJson<DisplayCheckDetailEntity> past generic erasure,
 * letting Gson deserialize it.
 */
package com.biz.crm.model

import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

class StoreDisplayCheckDetailTypeToken : TypeToken<ResponseJson<DisplayCheckDetailEntity>>() {
}
