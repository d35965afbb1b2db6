package com.biz.crm.model

import com.biz.crm.entity.TodoListEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

object TodoModel {

    /**
    @Description : 获取待办列表
    @param beginDate: 开始时间
    @param endDate: 结束时间
    @param page: 当前页
     */
    fun findTsBacklogList(beginDate: String?,endDate: String?, page: Int): Observable<ResponseJson<BasePaging<TodoListEntity>>> {
        // Parameters are renamed on the way out: beginDate becomes startTime and endDate becomes
        // endTime. page is paired with the fixed rows value of 20 to pick the block of results.
        return RestRequest.builder<ResponseJson<BasePaging<TodoListEntity>>>()
                .url("/sfaapi/sfaapi/tsBacklogController/findTsBacklogList")
                .addBody("startTime", beginDate)
                .addBody("endTime", endDate)
                .addBody("page", page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<TodoListEntity>>>() {
                }.type)
                .requestJson()
    }

    /**
    根据待办id获取待办详情
     */
    fun findTsBacklogDetail(id: String?): Observable<ResponseJson<TodoListEntity>> {
        return RestRequest.builder<ResponseJson<TodoListEntity>>()
                .url("/sfaapi/sfaapi/tsBacklogController/findTsBacklogDetail")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<TodoListEntity>>() {
                }.type)
                .requestJson()
    }
}
