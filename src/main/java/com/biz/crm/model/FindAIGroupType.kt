/*
 * Keeps the AI group response type so Gson parses the payload as AiGroupEntity.
 */
package com.biz.crm.model

import com.biz.crm.entity.AiGroupEntity
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

internal class FindAIGroupType : TypeToken<ResponseJson<AiGroupEntity>>() {
}
