/*
 * Gives the save request a token whose payload type is a wildcard, so the payload is not bound to
 * any entity.
 */
package com.biz.crm.model

import com.biz.http.ResponseJson
import com.google.gson.reflect.TypeToken

internal class SaveAiCheckType : TypeToken<ResponseJson<*>>() {
}
