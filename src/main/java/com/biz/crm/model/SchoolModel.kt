/*
 * Posts area and school data to the school API, copying each entry of the caller's map into the
 * request body before sending through requestJson().
 */
package com.biz.crm.model

import com.biz.crm.entity.AreaEntity
import com.biz.crm.net.RestRequest
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

object SchoolModel {

    /**
     *获取下级业务区域
     */
    fun findChildrenBusinessAreaList(data: Map<String, Any>): Observable<ResponseJson<AreaEntity>> {
        val build = RestRequest.builder<ResponseJson<AreaEntity>>()
            .url("/sfaapi/schoolApiController/findChildrenBusinessAreaList")
        // Each entry becomes a body field in iteration order; an empty map yields a POST with no
        // fields.
        data.onEach { build.addBody(it.key, it.value) }
        return build.restMethod(RestMethodEnum.POST)
            .setToJsonType(
                object : TypeToken<ResponseJson<AreaEntity>>() {}.type
            )
            .requestJson()
    }

    /**
     *创建学校
     */
    fun saveOrUpdate(data: Map<String, Any>): Observable<ResponseJson<Any>> {
        val request = RestRequest.builder<ResponseJson<Any>>()
            .url("/sfaapi/schoolApiController/saveOrUpdate")
        // Same copy loop as above; the response data is typed Any, so nothing specific is read
        // back.
        data.onEach { request.addBody(it.key, it.value) }
        return request.restMethod(RestMethodEnum.POST)
            .setToJsonType(
                object : TypeToken<ResponseJson<Any>>() {}.type
            )
            .requestJson()
    }

}
