/*
 * Wraps the store-related HTTP endpoints as one-call functions, each returning an RxJava
 * Observable of a parsed ResponseJson. Every function follows the same path: start a RestRequest
 * builder, set the endpoint path, copy its arguments or a caller's map into body parameters, pick
 * GET, POST or PUT, register the full generic response type, and finish with requestJson. The
 * functions keep no state of their own and none depends on another having run first. The only
 * outside state read is the logged-in user in Global, which findVisitGroupList uses. Most paged
 * list functions fix their own page size, so callers pass only filters.
 */
package com.biz.crm.model

import com.biz.crm.config.Global
import com.biz.crm.entity.AreaWithCodeEntity
import com.biz.crm.entity.BrandChooseEntity
import com.biz.crm.entity.ChannelConfigEntity
import com.biz.crm.entity.ChannelConfigNewEntity
import com.biz.crm.entity.ChildUserByPositionEntity
import com.biz.crm.entity.CustomerOrgEntity
import com.biz.crm.entity.DaiXinjianListModle
import com.biz.crm.entity.DaipandianDetailsModle
import com.biz.crm.entity.DaipandianListModle
import com.biz.crm.entity.DealerEntity
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.JXSListModle
import com.biz.crm.entity.PositionIdEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.entity.StorePaging
import com.biz.crm.entity.StoresNearEntity
import com.biz.crm.entity.VisitGroupEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

/**
 * Holds no fields, so every call starts from a new RestRequest.builder() and calls do not affect
 * one another.
 */
object StoreModel {

    /**
     * 根据定位查找门店
     */
    fun findStoresNearbyList(data: Map<String, Any?>): Observable<ResponseJson<StoresNearEntity>> {

        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseJson<StoresNearEntity> at runtime, which a plain class literal would lose to
        // erasure; Gson needs it to build the nested entity. Every function below uses the same
        // pattern.
        return RestRequest.builder<ResponseJson<StoresNearEntity>>()
                .url("/sfaapi/sfaApi/store/findStoresNearby")
                .apply {

                    // Each map entry becomes one body parameter under its own key, and null values
                    // go to addBody as they are. An empty map sends no parameters at all.
                    data.forEach {
                        addBody(it.key, it.value)
                    }

                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<StoresNearEntity>>() {}.type)
                .requestJson()
    }

    /**
     * 搜索门店
     */
    fun queryStoreList(data: Map<String, Any?>): Observable<ResponseJson<StorePaging<StoreListEntity>>> {

        // url is called inside apply here instead of being chained, but the receiver is the same
        // builder, so the request that results is identical.
        return RestRequest.builder<ResponseJson<StorePaging<StoreListEntity>>>()
                .apply {

                    url("/sfaapi/sfaApi/store/queryStoreList")

                    data.forEach {
                        addBody(it.key, it.value)
                    }

                    // Runs after the map copy, so a page size is always present. A map holding
                    // "rows" to 50 adds 50 again, and a map without "rows" adds 20.
                    addBody("rows", data["rows"] ?: 20)
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<StorePaging<StoreListEntity>>>() {}.type)
                .requestJson()
    }
    /**
     * 获取门店详情
     */
    fun queryStoreDetails(id: String?): Observable<ResponseJson<DaipandianDetailsModle>> {

        // Single-record lookup by id. A null id is still handed to addBody, and the reply is
        // parsed into one detail entity.
        return RestRequest.builder<ResponseJson<DaipandianDetailsModle>>()

                .url("sfaapi/sfaApi/terminal/discover/getById")
                .addBody("id", id)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<DaipandianDetailsModle>>() {}.type)
                .requestJson()
    }

    /**
     *获取门店列表
     *
     */
    fun queryMDList(data: Map<String, Any?>): Observable<ResponseJson<BasePaging<DaipandianListModle>>> {

        // Paged list of records whose page size this function fixes itself rather than taking it
        // from the caller.
        return RestRequest.builder<ResponseJson<BasePaging<DaipandianListModle>>>()
                .apply {

                    url("/sfaapi/sfaApi/terminal/discover/findPage")

                    data.forEach {
                        addBody(it.key, it.value)
                    }

                    // Added after the caller's entries, so a "rows" key in the map is followed by
                    // 20. Which value the server sees depends on how addBody treats a repeated
                    // key.
                    addBody("rows", 20)
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DaipandianListModle>>>() {}.type)
                .requestJson()
    }

    /**
     *获取待新建列表
     *
     */
    fun queryDXJList(data: Map<String, Any?>): Observable<ResponseJson<BasePaging<DaiXinjianListModle>>> {

        // Same body shape and page size as queryMDList, but on a different path and parsed into
        // DaiXinjianListModle rows.
        return RestRequest.builder<ResponseJson<BasePaging<DaiXinjianListModle>>>()
                .apply {

                    url("/sfaapi/sfaApi/terminal/discover/findOwnerPage")

                    data.forEach {
                        addBody(it.key, it.value)
                    }

                    // Fixed page size of 20, added after the caller's map as in queryMDList.
                    addBody("rows", 20)
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DaiXinjianListModle>>>() {}.type)
                .requestJson()
    }

    /**
     *获取关联门店列表
     *
     */
    fun queryGLList(data: Map<String, Any?>): Observable<ResponseJson<BasePaging<DaiXinjianListModle>>> {

        // Uses the same 20-row paging and the same row type as queryDXJList, but it is sent as GET
        // rather than POST.
        return RestRequest.builder<ResponseJson<BasePaging<DaiXinjianListModle>>>()
                .apply {

                    url("/sfaapi/sfaApi/store/findOwnTerminal")

                    data.forEach {
                        addBody(it.key, it.value)
                    }

                    addBody("rows", 20)
                }
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DaiXinjianListModle>>>() {}.type)
                .requestJson()
    }

    /**
     *查询经销商
     *province City customerName
     *
     */
    fun queryJXSList(province : String?, city:String? , customerName:String? ): Observable<ResponseJson<List<JXSListModle>>> {

        // Takes three search filters, any of which may be null. The reply is a plain list with no
        // paging wrapper, so no page size is sent.
        return RestRequest.builder<ResponseJson<List<JXSListModle>>>()

                .url("/sfaapi/sfaApi/customer/findListBySearch")
                .addBody("province", province)
                .addBody("city", city)
                .addBody("customerName", customerName)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<List<JXSListModle>>>() {}.type)
                .requestJson()
    }

    /**
     * 根据用户查找有购买权限的门店
     * @param data Map(userId: 用户id, keyword: 关键字，channelCode: 渠道代码, auth : 类型（ 1, 下单权限；2，查看价格权限） )
     */
    fun findCostByUserData(data: Map<String, Any?>): Observable<ResponseJson<StorePaging<DealerEntity>>> {

        // This path sits under the mdm-api prefix rather than sfaapi, unlike most functions in
        // this object. The map keys are forwarded unchanged.
        return RestRequest.builder<ResponseJson<StorePaging<DealerEntity>>>()
                .apply {

                    url("/mdm-api/orderSaveController/findCostByUserData")

                    data.forEach {
                        addBody(it.key, it.value)
                    }
                    // Fixed page size of 20, applied after the caller's entries.
                    addBody("rows", 20)
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<StorePaging<DealerEntity>>>() {}.type)
                .requestJson()
    }

    /**
     * 获取所有渠道
     */
    fun getSubDataDicByDictType(): Observable<ResponseJson<DictTypeEntity>> {

        // Sends no parameters, because the dictionary type "channel" is part of the path itself.
        // Any other dictionary type would need a different path.
        return RestRequest.builder<ResponseJson<DictTypeEntity>>()
                .url("/sfaapi/sfaApi/dataDiction/getSubDataDicByDictType/channel")
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<DictTypeEntity>>() {}.type)
                .requestJson()
    }

    /**
     * 获取中文编码
     */
    fun getAreaCodeByName(provinceName: String?, cityName: String?, areaName: String?, townName: String?): Observable<ResponseJson<AreaWithCodeEntity>> {

        // The names are added in province, town, city, area order, which differs from the argument
        // order. The server matches them by key, so passing the arguments in the wrong order swaps
        // the values sent.
        return RestRequest.builder<ResponseJson<AreaWithCodeEntity>>()
                .url("/sfaapi/sfaApi/store/getAreaCodeByName")
                .addBody("provinceName", provinceName)
                .addBody("townName", townName)
                .addBody("cityName", cityName)
                .addBody("areaName", areaName)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<AreaWithCodeEntity>>() {}.type)
                .requestJson()
    }

    /**
     * 新增门店
     */
    fun addStore(data: Map<String, Any?>): Observable<ResponseJson<Any>> {
        // Forwards the map with no page size. The reply's data is read as untyped Any, so it is
        // not mapped to any entity.
        return RestRequest.builder<ResponseJson<Any>>()
                .apply {
                    url("/sfaapi/sfaApi/store/addStore")

                    data.forEach {
                        addBody(it.key, it.value)
                    }
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }

    /**
     * 新增待盘点门店
     */
    fun addStoreDPD(data: Map<String, Any?>): Observable<ResponseJson<Any>> {
        // Sends the caller's map to a createOrUpdate path unchanged, in the same way as addStore.
        return RestRequest.builder<ResponseJson<Any>>()
                .apply {
                    url("/sfaapi/sfaApi/terminal/discover/createOrUpdate")

                    data.forEach {
                        addBody(it.key, it.value)
                    }
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }

    /**
     * 删除待盘点门店
     */
    fun deleteStoreDPD(id: String?): Observable<ResponseJson<Any>> {
        // Inside apply, url returns the builder and addBody is chained onto it, so the id reaches
        // the same request as a direct chain would.
        return RestRequest.builder<ResponseJson<Any>>()
                .apply {
                    url("/sfaapi/sfaApi/terminal/discover/deleteById")
                    .addBody("id",id)
                }
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }

    /**
     * 关联门店
     */
    fun guanlianStore(id: String?, terminalId: String?): Observable<ResponseJson<Any>> {
        // Sends both ids in one request, and either may be null. The reply is untyped.
        return RestRequest.builder<ResponseJson<Any>>()
                .apply {
                    url("/sfaapi/sfaApi/terminal/discover/relationTerminalApp")
                            .addBody("id",id)
                            .addBody("terminalId",terminalId)

                }
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }

    /**
     * 判断是否满足新增条件(旧)
     */
    fun getDataByChildChannelCode(channelType: String?): Observable<ResponseJson<ChannelConfigEntity>> {
        // The older check sends the channel under the key channelType as a GET request and parses
        // ChannelConfigEntity.
        return RestRequest.builder<ResponseJson<ChannelConfigEntity>>()
                .apply {
                    url("/sfaapi/sfaApi/mdChildChannelCode/getDataByChildChannelCode")
                    .addBody("channelType", channelType)

                }
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<ChannelConfigEntity>>() {}.type)
                .requestJson()
    }

    /**
     * 判断是否满足新增条件(新)
     */
    fun getDataByChildChannelCodeNew(channelType: String?): Observable<ResponseJson<ChannelConfigNewEntity>> {
        // The newer check sends the same argument under the key channelCode as a POST to another
        // path and parses ChannelConfigNewEntity. The two functions are therefore not
        // interchangeable for callers.
        return RestRequest.builder<ResponseJson<ChannelConfigNewEntity>>()
                .apply {
                    url("/sfaapi/sfaApi/store/validateChanel")
                            .addBody("channelCode", channelType)

                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<ChannelConfigNewEntity>>() {}.type)
                .requestJson()
    }

    /**
     * 获取建店时的数据货单位筛选组织列表
     */
    fun getCustomerOrgList(searchKey: String? = ""): Observable<ResponseJson<List<CustomerOrgEntity>>> {
        // The searchKey default of "" means a call with no argument asks for the unfiltered list.
        return RestRequest.builder<ResponseJson<List<CustomerOrgEntity>>>()
                .url("/sfaapi/sfaApi/store/getCustomerOrgList")
                .restMethod(RestMethodEnum.GET)
                .apply {
                    // Null, empty or whitespace-only keys send no searchKey parameter at all. A
                    // key such as "a b" is sent exactly as given.
                    if (!searchKey.isNullOrBlank()) {
                        addBody("searchKey", searchKey)
                    }
                }
                .setToJsonType(object : TypeToken<ResponseJson<List<CustomerOrgEntity>>>() {}.type)
                .requestJson()
    }

    /**
     * 获取门头编码
     *
     * @param channelGroupCode 渠道组（渠道群）编码
     */
    fun getLocationAttribut(channelGroupCode: String?): Observable<ResponseJson<List<DictTypeEntity>>> {
        // Returns a list of dictionary entries for one channel group code, and a null code is
        // still passed to addBody.
        return RestRequest.builder<ResponseJson<List<DictTypeEntity>>>()
                .url("sfaapi/sfaApi/locationAttribute/getLocationAttribute")
                .addBody("channelGroupCode", channelGroupCode)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<List<DictTypeEntity>>>() {}.type)
                .requestJson()
    }

    /**
     * 获取该客户下拜访规划中可见的品牌
     *
     * @param customerId 所属客户的ID
     */
    fun getBrandInfo(customerId: String): Observable<ResponseJson<BrandChooseEntity>> {

        // customerId is a non-null type, so the compiler makes every caller supply a value.
        return RestRequest.builder<ResponseJson<BrandChooseEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getBrandInfoByCustomerId")
                .addBody("customerId", customerId)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<BrandChooseEntity>>() {}.type)
                .requestJson()
    }

    /**
     * 根据职位查询用户
     */
    fun queryChildUserByPositionId(map: Map<String, Any>): Observable<ResponseJson<MutableList<ChildUserByPositionEntity>>> {
        // The map's values are non-null Any here, unlike the nullable maps above, so callers
        // cannot pass null entries.
        return RestRequest.builder<ResponseJson<MutableList<ChildUserByPositionEntity>>>()
                .url("/sfaapi/sfaApi/userPosition/queryChildUserByPositionId")
                .apply {
                    map.forEach {
                        addBody(it.key, it.value)
                    }
                }
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<MutableList<ChildUserByPositionEntity>>>() {}.type)
                .requestJson()
    }

    /**
     * 根据职位查询下级职位
     */
    fun queryChildPositionByPositionId(map: Map<String, Any>): Observable<ResponseJson<MutableList<ChildUserByPositionEntity>>> {
        // Same non-null map forwarding and the same result type as queryChildUserByPositionId, but
        // on the child-position path.
        return RestRequest.builder<ResponseJson<MutableList<ChildUserByPositionEntity>>>()
                .url("/sfaapi/sfaApi/userPosition/queryChildPositionByPositionId")
                .apply {
                    map.forEach {
                        addBody(it.key, it.value)
                    }
                }
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<MutableList<ChildUserByPositionEntity>>>() {}.type)
                .requestJson()
    }

    /**
     * 根据用户查询职位
     */
    fun queryPositionIdByUserId(map: Map<String, Any>): Observable<ResponseJson<MutableList<PositionIdEntity>>> {
        // Forwards a non-null map and parses a list of PositionIdEntity.
        return RestRequest.builder<ResponseJson<MutableList<PositionIdEntity>>>()
                .url("/sfaapi/sfaApi/userPosition/queryPositionIdByUserId")
                .apply {
                    map.forEach {
                        addBody(it.key, it.value)
                    }
                }
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<MutableList<PositionIdEntity>>>() {}.type)
                .requestJson()
    }

    /**
     * 获取所有拜访组
     */
    fun findVisitGroupList(): Observable<ResponseJson<VisitGroupEntity>> {
        // userId falls back to "" when Global.user is null, so the request is still sent with an
        // empty value rather than being skipped.
        return RestRequest.builder<ResponseJson<VisitGroupEntity>>()
                .url("/sfaapi/visitGroupController/findVisitGroupList")
                .addBody("userId", Global.user?.userId ?: "")
                .apply {
                    // Picks the first position whose isMain equals 0. If positionVos is null or no
                    // entry matches, posId and orgId are left out entirely. A matching position
                    // with a null id or orgId sends "" instead.
                    Global.user?.positionVos?.firstOrNull { it.isMain == 0 }?.apply {
                        addBody("posId", id ?: "")
                        addBody("orgId", orgId ?: "")
                    }
                }
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<VisitGroupEntity>>() {}.type)
                .requestJson()
    }

    /**
     * 修改门店
     */
    fun modifyStore(any: Any?): Observable<ResponseJson<Any>> {
        // The only function here that uses PUT.
        return RestRequest.builder<ResponseJson<Any>>()
                .apply {
                    url("/sfaapi/sfaApi/store/modifyStore")
                    // The whole object goes to addBody as a single argument rather than as
                    // key/value pairs. How it is serialized is decided inside RestRequest.
                    addBody(any)
                }
                .restMethod(RestMethodEnum.PUT)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }

    /**
     * 共享门店
     */
    fun shareStore(data: Map<String, Any>): Observable<ResponseJson<Any>> {
        // Copies a map of non-null values key by key and sends it as POST.
        return RestRequest.builder<ResponseJson<Any>>()
                .apply {
                    url("/sfaapi/sfaApi/store/shareStore")
                    data.forEach {
                        addBody(it.key, it.value)
                    }
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }


    /**
     * 详情撤店
     */
    fun unable(id: String, terminalCode: String, terminalName: String,
               terminalId: String, remark: String, imgs: List<ImageEntity>): Observable<ResponseJson<Any>> {
        // Every argument is a non-null type, so all seven fields are always supplied.
        return RestRequest.builder<ResponseJson<Any>>()
                .apply {
                    url("/sfaapi/sfaApi/store/unable")
                    addBody("id", id)
                    // enableStatus is always true, since no argument of this function can change
                    // it.
                    addBody("enableStatus", true)
                    addBody("terminalCode", terminalCode)
                    addBody("terminalName", terminalName)
                    addBody("terminalId", terminalId)
                    addBody("remark", remark)
                    // The image list is sent as one parameter under picList, and an empty list is
                    // still added.
                    addBody("picList", imgs)
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }

    /**
     * 撤回门店审核
     */
    fun revertStoreAudit(terminalCode: String, auditStatus: String): Observable<ResponseJson<Any>> {
        // Both values are passed through as the caller's strings, with no check here on what
        // auditStatus contains.
        return RestRequest.builder<ResponseJson<Any>>()
                .apply {
                    url("/sfaapi/sfaApi/store/revertStoreAudit")
                    addBody("auditStatus", auditStatus)
                    addBody("terminalCode", terminalCode)
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                .requestJson()
    }
}
