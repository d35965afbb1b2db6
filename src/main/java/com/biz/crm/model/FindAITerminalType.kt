/*
 * Keeps the paged terminal response type so Gson can parse each element as a TerminalEntity.
 */
package com.biz.crm.model

import com.biz.crm.entity.TerminalEntity
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

internal class FindAITerminalType : TypeToken<ResponseJson<BasePaging<TerminalEntity>>>() {
}
