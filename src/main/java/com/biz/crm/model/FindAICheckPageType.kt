/*
 * Holds the full generic type of the paged check history response, so Gson keeps BasePaging's
 * element type when parsing.
 */
package com.biz.crm.model

import com.biz.crm.entity.AiCheckHistoryEntity
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

internal class FindAICheckPageType : TypeToken<ResponseJson<BasePaging<AiCheckHistoryEntity>>>() {
}
