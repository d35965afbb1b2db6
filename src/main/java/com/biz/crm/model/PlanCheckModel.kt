/*
 * Builds requests for the visit workflow under /sfaapi. These cover terminal coordinates, progress
 * of required visit tasks, store distribution figures, scan and inventory checks, dealer chat
 * records and busy-terminal check results. Each method chains a url, body fields, an HTTP method
 * and a Gson target type wrapped in ResponseJson. It then calls requestJson() with no base URL
 * argument and no explicit token header, unlike the place-order calls. The methods share no state
 * and none calls another. The pairs commitDistributorChat/getDistributorChat and
 * checkBusyRobTerminal/findBusyRobTerminalCheck both key their records by the same visitId.
 */
package com.biz.crm.model

import com.biz.crm.entity.BusyCheckEntity
import com.biz.crm.entity.DistributionChatEntity
import com.biz.crm.entity.PlanCheckMatterEntity
import com.biz.crm.entity.StoreDistributionEntity
import com.biz.crm.entity.TerminalCoordinate
import com.biz.crm.net.RestRequest
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

object PlanCheckModel {
    /**
     *获取拜访中 经纬度
     */
    fun getTerminalCoordinate(clientId: String): Observable<ResponseJson<TerminalCoordinate>> {
        // clientId is interpolated into the URL's query string rather than added through addBody;
        // for clientId 42 the path ends in ?clientId=42.
        return RestRequest.builder<ResponseJson<TerminalCoordinate>>()
            .url("/sfaapi/sfaApi/tsVisitInfoController/getTerminalCoordinate?clientId=${clientId}")
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(
                object : TypeToken<ResponseJson<TerminalCoordinate>>() {}
                    .type
            )
            .requestJson()
    }

    /**
     *  拜访路上/拜访中/拜访完成必办事项进度
     *  @param type 拜访状态
     *  @param visitId 拜访id
     *  @param menuType  区分查看进度
     */
    fun getVisitProgress(
        type: String,
        visitId: String,
        menuType: String? = ""
    ): Observable<ResponseJson<List<PlanCheckMatterEntity>>> {
        // menuType defaults to an empty string and a passed null is also turned into one, so the
        // menuType field is always present. For example, getVisitProgress("1", "v") sends type=1,
        // id=v and an empty menuType. Note that visitId travels under the key id.
        return RestRequest.builder<ResponseJson<List<PlanCheckMatterEntity>>>()
            .url("/sfaapi/sfaApi/tsVisitInfoController/getVisitProgress")
            .addBody("type", type)
            .addBody("id", visitId)
            .addBody("menuType", menuType ?: "")
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<List<PlanCheckMatterEntity>>>() {}.type)
            .requestJson()
    }


    /**
     *返回展示门店分销信息
     */
    fun statSaleDataInfos(terminalCode: String?): Observable<ResponseJson<StoreDistributionEntity>> {
        // terminalCode may be null and is handed to addBody unchanged; what happens to a null
        // value is decided there.
        return RestRequest.builder<ResponseJson<StoreDistributionEntity>>()
            .url("/sfaapi/sfaApi/storeOrder/statSaleDataInfos")
            .addBody("terminalCode", terminalCode)
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<StoreDistributionEntity>>() {}.type)
            .requestJson()
    }

    /**
     * 是否进入下一匝货
     */
    fun isCanScan(
        map: Map<String, Any>
    ): Observable<ResponseJson<Boolean>> {
        // The builder is kept in a variable because the body fields come from a map whose keys are
        // not fixed, so they cannot be written as one chain.
        val build = RestRequest.builder<ResponseJson<Boolean>>()
            .url("/sfaapi/sfaApi/tsDataReportApiController/isCanScan")
        // Copies every entry of map as a body field in the map's iteration order, and an empty map
        // adds no fields; onEach is used only for this side effect and the map it returns is
        // ignored.
        map.onEach { build.addBody(it.key, it.value) }

        // Chaining resumes on the same builder after the loop, and the response data is parsed as
        // a Boolean.
        return build
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(
                object : TypeToken<ResponseJson<Boolean>>() {}.type
            )
            .requestJson()
    }

    /**
     * 是否有客户库存信息
     */
    fun hasCustomerInventoryInfo(
        customerCode: String?,
        inventoryDate: String?
    ): Observable<ResponseJson<String>> {
        // Both arguments are nullable and forwarded unchanged; the answer is parsed as a String,
        // not a Boolean.
        return RestRequest.builder<ResponseJson<String>>()
            .url("/sfaapi/sfaApi/tsDataReportApiController/hasCustomerInventoryInfo")
            .addBody("customerCode", customerCode)
            .addBody("inventoryDate", inventoryDate)
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<String>>() {}.type)
            .requestJson()
    }

    /**
     * 沟通经销商
     */
    fun commitDistributorChat(
        id: String?,
        visitId: String,
        chatPic: String
    ): Observable<ResponseJson<Any>> {
        // Sent as POST; visitId and chatPic are required while id may be null, and chatPic is sent
        // as a single string.
        return RestRequest.builder<ResponseJson<Any>>()
            .url("/sfaapi/sfaApi/tsVisitInfoController/doChatText")
            .addBody("visitId", visitId)
            .addBody("chatPic", chatPic)
            .addBody("id", id)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
            .requestJson()
    }

    /**
     * 获取沟通经销商 内容
     */
    fun getDistributorChat(visitId: String): Observable<ResponseJson<DistributionChatEntity>> {
        // Reads chat content back with the same visitId key that commitDistributorChat posts
        // under.
        return RestRequest.builder<ResponseJson<DistributionChatEntity>>()
            .url("/sfaapi/sfaApi/tsVisitInfoController/findChatText")
            .addBody("visitId", visitId)
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<DistributionChatEntity>>() {}.type)
            .requestJson()
    }

    /**
     * 检核
     */
    fun checkBusyRobTerminal(
        visitId: String, id: String?,
        isComplete: String,
        checkResult: String?, checkPic: String?
    ): Observable<ResponseJson<Any>> {
        // Posts five fields: visitId and isComplete are required, while id, checkResult and
        // checkPic may be null.
        return RestRequest.builder<ResponseJson<Any>>()
            .url("/sfaapi/sfaApi/tsVisitInfoController/doCheckBusyRobTerminal")
            .addBody("visitId", visitId)
            .addBody("id", id)
            .addBody("isComplete", isComplete)
            .addBody("checkResult", checkResult)
            .addBody("checkPic", checkPic)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
            .requestJson()
    }

    // 获取检核内容
    fun findBusyRobTerminalCheck(visitId: String): Observable<ResponseJson<BusyCheckEntity>> {
        // Fetches the stored check for one visit as a single BusyCheckEntity.
        return RestRequest.builder<ResponseJson<BusyCheckEntity>>()
            .url("/sfaapi/sfaApi/tsVisitInfoController/findBusyRobTerminalCheck")
            .addBody("visitId", visitId)
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<BusyCheckEntity>>() {}.type)
            .requestJson()
    }

}
