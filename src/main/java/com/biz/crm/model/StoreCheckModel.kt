/*
 * Wraps the store-check, visit, display, stock-age, inventory and brewing-shelf HTTP endpoints as
 * RxJava Observables for the rest of the app. Every method runs the same builder chain on
 * RestRequest: it sets a relative path, adds either a whole entity or named body fields, picks GET
 * or POST, hands over a Gson TypeToken for the expected ResponseJson wrapper, and calls
 * requestJson. The object keeps no state of its own, so calls are independent and can be made in
 * any order. The only shared inputs are displayInfoUrl and the authorization held by
 * LocationCache, which only the two display-info lookups read. Several endpoints are reached by
 * more than one method with different field sets or result types, so the method chosen decides
 * both what is sent and how the reply is parsed.
 */
package com.biz.crm.model

import com.biz.crm.config.displayInfoUrl
import com.biz.crm.entity.BrandEntity
import com.biz.crm.entity.BrewingCheckDetailEntity
import com.biz.crm.entity.BrewingCwDictEntity
import com.biz.crm.entity.BrewingShelvesDisplayEntity
import com.biz.crm.entity.BrewingShelvesLayoutEntity
import com.biz.crm.entity.BrewingShelvesMainItemsEntity
import com.biz.crm.entity.DeviceEntity
import com.biz.crm.entity.DispalyCheckHisEntity
import com.biz.crm.entity.DisplayAgreementCreateMainEntity
import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.crm.entity.DisplayCheckListEntity
import com.biz.crm.entity.DisplayPage
import com.biz.crm.entity.DoorCheckListEntity
import com.biz.crm.entity.FreeDisplayRecordEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.NavigationEntity
import com.biz.crm.entity.NewDisplayInfo
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.entity.ProductHisInventoryDetailEntity
import com.biz.crm.entity.ProductHisInventoryItemEntity
import com.biz.crm.entity.ProductItemEntity
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.entity.SKUListEntity
import com.biz.crm.entity.StockAgeEntity
import com.biz.crm.entity.StockAgeHisEntity
import com.biz.crm.entity.StoreCheckListEntity
import com.biz.crm.entity.StoreCheckListQueryEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.entity.TerminalInfoEntity
import com.biz.crm.entity.TerminalInfoTypeEntity
import com.biz.crm.entity.TsVisitNumEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.LocationCache
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

/**
 * Has no fields. Each method builds a new request per call and returns the Observable from
 * requestJson, leaving subscription, threading and error handling to the caller. The anonymous
 * TypeToken subclass in every method captures the full nested generic type at compile time. Gson
 * needs this, because a plain class literal would lose type arguments such as
 * BasePaging<StoreCheckListEntity> to erasure.
 */
object StoreCheckModel{

    /**
     * Sends the whole query entity as the POST body and parses the reply as one page of visit-plan
     * rows. Paging and filter values travel inside the entity, not as separate arguments.
     */
    fun storeCheckPlanList(entity: StoreCheckListQueryEntity): Observable<ResponseJson<BasePaging<StoreCheckListEntity>>> {
        return RestRequest.builder<ResponseJson<BasePaging<StoreCheckListEntity>>>()
                .url("/sfaapi/sfaApi/tsVisitListController/getVisitListNew")
                .addBody(entity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<StoreCheckListEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * Takes the same query entity as storeCheckPlanList but calls the map variant of the endpoint,
     * and the result is an unpaged list of NavigationEntity. A caller can therefore reuse one
     * filter object for both the list and the map.
     */
    fun getVisitListMap(entity: StoreCheckListQueryEntity): Observable<ResponseJson<List<NavigationEntity>>> {
        return RestRequest.builder<ResponseJson<List<NavigationEntity>>>()
                .url("/sfaapi/sfaApi/tsVisitListController/getVisitListMap")
                .addBody(entity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<List<NavigationEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * 判断是否定格和定格网点信息是否提交
     */
    fun checkActIsToTermIsCommit(visitId:String?):Observable<ResponseJson<Any>>{
        // Only the visitId field is added, and it is added even when null. The reply payload is
        // parsed as Any, so callers must inspect the ResponseJson themselves to learn the outcome.
        return RestRequest.builder<ResponseJson<Any>>()
                .url("/sfaapi/sfaApi/tsVisitInfoController/checkActIsToTermIsCommit")
                .addBody("visitId",visitId)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * Same shape as storeCheckPlanList, again with StoreCheckListQueryEntity as the filter, but
     * the rows are parsed as DoorCheckListEntity and the path is under tsStoreCheckApiController.
     */
    fun doorCheckList(entity: StoreCheckListQueryEntity): Observable<ResponseJson<BasePaging<DoorCheckListEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<DoorCheckListEntity>>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getDoorCheckList")
                .addBody(entity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DoorCheckListEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * Map counterpart of doorCheckList: it takes the identical filter entity, and the result is a
     * flat NavigationEntity list instead of a BasePaging page.
     */
    fun getDoorCheckListMap(entity: StoreCheckListQueryEntity): Observable<ResponseJson<List<NavigationEntity>>>{
        return RestRequest.builder<ResponseJson<List<NavigationEntity>>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getDoorCheckListMap")
                .addBody(entity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<List<NavigationEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * History listing that shares both the filter type and the row type of doorCheckList. Only the
     * path differs, so the same row handling serves both the current and the history list.
     */
    fun getDoorCheckHisList(entity: StoreCheckListQueryEntity): Observable<ResponseJson<BasePaging<DoorCheckListEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<DoorCheckListEntity>>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getDoorCheckHisList")
                .addBody(entity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DoorCheckListEntity>>>(){}.type)
                .requestJson()
    }

    fun getTerminalInfoByStore(map: Map<String, Any>): Observable<ResponseJson<TerminalInfoEntity>>{
        return RestRequest.builder<ResponseJson<TerminalInfoEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getTerminalInfoByStore")
                .apply {
                    // Every entry of the caller's map becomes its own body field through addBody,
                    // in the map's iteration order, and an empty map adds no fields at all. The
                    // apply block returns the same builder, so the chain continues with restMethod
                    // unchanged.
                    for ((key, value) in map) {
                        addBody(key, value)
                    }
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<TerminalInfoEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Takes no arguments and adds no body fields, so the POST carries only what the builder itself
     * supplies. The reply is parsed into BrandEntity.
     */
    fun storeCheckBrand(): Observable<ResponseJson<BrandEntity>>{
        return RestRequest.builder<ResponseJson<BrandEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getBrandInfo")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BrandEntity>>(){}.type)
                .requestJson()
    }
    
    /**
     * 获取总拜访次数
     */
    fun getTsVisitNumInfo(): Observable<ResponseJson<TsVisitNumEntity>>{
        // A GET with no parameters whose reply is parsed into TsVisitNumEntity.
        // getTerminalCheckNum, getTemVisitNum and getNewTerminalVisitNum reuse the same entity
        // type, so all four totals arrive in one type and differ only by path.
        return RestRequest.builder<ResponseJson<TsVisitNumEntity>>()
                .url("/sfaapi/sfaApi/tsVisitListController/getTsVisitNumInfo")
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<TsVisitNumEntity>>(){}.type)
                .requestJson()
    }

    /**
     * 获取终端建档拜访总次数
     */
    fun getTerminalCheckNum(): Observable<ResponseJson<TsVisitNumEntity>>{
        // Differs from getTsVisitNumInfo only in the controller path, tsStoreCheckApiController
        // instead of tsVisitListController. The GET carries no parameters and the result type is
        // the same.
        return RestRequest.builder<ResponseJson<TsVisitNumEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getTerminalCheckNum")
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<TsVisitNumEntity>>(){}.type)
                .requestJson()
    }

    /**
     * 获取当前拜访计划中总的网点拜访次数(终端拜访次数 + 新建终端拜访次数)
     */
    fun getTemVisitNum(): Observable<ResponseJson<TsVisitNumEntity>>{
        // Parameterless GET on tsVisitListController, parsed into the shared TsVisitNumEntity like
        // the other count lookups.
        return RestRequest.builder<ResponseJson<TsVisitNumEntity>>()
                .url("/sfaapi/sfaApi/tsVisitListController/getTemVisitNum")
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<TsVisitNumEntity>>(){}.type)
                .requestJson()
    }

    /**
     * 获取当前拜访计划中新建网点的拜访次数(包括新建和重点标记次数)
     */
    fun getNewTerminalVisitNum(): Observable<ResponseJson<TsVisitNumEntity>>{
        // Same shape as getTemVisitNum, but on the getNewTerminalVisitNum path.
        return RestRequest.builder<ResponseJson<TsVisitNumEntity>>()
                .url("/sfaapi/sfaApi/tsVisitListController/getNewTerminalVisitNum")
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<TsVisitNumEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Posts to the same savePhoto path as saveStoreOutPhoto and saveStoreDetail, and the field set
     * is what tells the three apart. This variant sends two coordinate pairs, latitude/longitude
     * and lat/lng, all as strings. It also sends the address under the key terminalAddress and the
     * pictures under pictureList.
     */
    fun saveStoreInPhoto(checkDate: String?, id: String?, receiveType: String?, terminalId: String,
                         picList: List<ImageEntity>, latitude: String?, longitude: String?, lat: String?,
                         lng: String?, address :String?): Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/savePhoto")
                .addBody("checkDate", checkDate)
                .addBody("id", id)
                .addBody("receiveType", receiveType)
                .addBody("terminalId", terminalId)
                .addBody("pictureList", picList)
                .addBody("latitude",latitude)
                .addBody("longitude",longitude)
                .addBody("lat",lat)
                .addBody("lng",lng)
                .addBody("terminalAddress",address)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * GET keyed by checkId and receiveType, both nullable and always handed to addBody. The reply
     * is parsed into TerminalInfoTypeEntity.
     */
    fun getTerminalInfoByType(checkId: String?, receiveType:String?): Observable<ResponseJson<TerminalInfoTypeEntity>>{
        return RestRequest.builder<ResponseJson<TerminalInfoTypeEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getTerminalInfoByType")
                .addBody("checkId",checkId)
                .addBody("receiveType",receiveType)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<TerminalInfoTypeEntity>>(){}.type)
                .requestJson()
    }


    /**
     * Exit variant of the savePhoto call. It adds remarkInfo and saleChoiceInfo and sends the
     * address under the key address rather than terminalAddress. saleChoiceInfo has a default but
     * sits before address, which has none, so a caller that wants the default must pass address by
     * name, e.g. saveStoreOutPhoto(date, id, type, remark, pics, tid, address = addr).
     */
    fun saveStoreOutPhoto(checkDate: String?, id: String?, receiveType: String?,
                          remarkInfo: String?, picList: List<ImageEntity>, terminalId: String,saleChoiceInfo:String?=null,address :String?): Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/savePhoto")
                .addBody("checkDate", checkDate)
                .addBody("id", id)
                .addBody("receiveType", receiveType)
                .addBody("terminalId", terminalId)
                .addBody("pictureList", picList)
                .addBody("remarkInfo", remarkInfo)
                .addBody("address", address)
                .addBody("saleChoiceInfo",saleChoiceInfo)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * Third savePhoto variant, with no pictures and no location. Only the identifying fields and
     * terminalRemark are sent, so a text-only detail goes through the same path as the photo
     * saves.
     */
    fun saveStoreDetail(checkDate: String?, id: String?, receiveType: String?, terminalId: String?,
                         terminalRemark: String?): Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/savePhoto")
                .addBody("checkDate", checkDate)
                .addBody("id", id)
                .addBody("receiveType", receiveType)
                .addBody("terminalId", terminalId)
                .addBody("terminalRemark", terminalRemark)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * 获取网点详情
     */
    fun getStoreDetail(terminalId:String?, type:String? = "1", visitId:String? = null): Observable<ResponseJson<StoreListEntity>>{
        // With the defaults, a call such as getStoreDetail(id, "2") sends type "2" and no visitId.
        // The one- and two-argument overloads at the end of the object forward here with the same
        // values the defaults would give.
        return RestRequest.builder<ResponseJson<StoreListEntity>>()
                .url("/sfaapi/sfaApi/store/queryStoreDetail/")
                .addBody("terminalId",terminalId)
                .addBody("type",type)
                .apply {
                    // visitId is added only when non-null, so the field is left out of the request
                    // rather than passed as null. type, by contrast, always reaches addBody, even
                    // when a caller passes null explicitly.
                    if(visitId != null){
                        addBody("visitId",visitId)
                    }
                }
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object :TypeToken<ResponseJson<StoreListEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Page size is fixed at 15 rows, and the caller moves through the history by raising page. The
     * reply is one SKUListEntity rather than a BasePaging wrapper, unlike most paged calls here.
     */
    fun storeCheckSKUHisList(terminalId:String, startDate:String?, page:Int):Observable<ResponseJson<SKUListEntity>>{
        return RestRequest.builder<ResponseJson<SKUListEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/queryDistributionInfoHis")
                .addBody("terminalId",terminalId)
                .addBody("startDate",startDate)
                .addBody("rows",15)
                .addBody("page",page)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<SKUListEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Looks up the distribution detail of one reported date for a terminal. A null reportedDate is
     * still handed to addBody.
     */
    fun storeCheckSKUHisDetail(terminalId: String, reportedDate:String?):Observable<ResponseJson<SKUListEntity>>{
        return RestRequest.builder<ResponseJson<SKUListEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/queryDistributionInfoDetail")
                .addBody("terminalId",terminalId)
                .addBody("reportedDate",reportedDate)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<SKUListEntity>>(){}.type)
                .requestJson()
    }

    /**
     * All three codes are non-null strings, sent as separate GET fields. The result reuses
     * SKUListEntity, the same type the SKU history calls return.
     */
    fun storeCheckSKUQuery(brandCode:String, serialCode:String, packCode:String):Observable<ResponseJson<SKUListEntity>>{
        return RestRequest.builder<ResponseJson<SKUListEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/queryProductInfo")
                .addBody("brandCode",brandCode)
                .addBody("serialCode", serialCode)
                .addBody("packCode",packCode)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<SKUListEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Sends the whole SKU list as one body field, tsDistributionList, next to the terminal and
     * check ids. A null list is passed to addBody unchanged.
     */
    fun saveStoreSKU(terminalId: String?, checkId: String?, tsDistributionList: List<SKUListEntity>?): Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/saveDistributionInfo")
                .addBody("terminalId", terminalId)
                .addBody("checkId", checkId)
                .addBody("tsDistributionList", tsDistributionList)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    fun savePlanInPhoto(checkDate: String?, clientId: String?, visitId: String?,
                        latitude: Double?, longitude: Double?, picList: List<ImageEntity>): Observable<ResponseJson<*>>{
        // Shares the doXppSaveVisitInfoNew path with doXppSaveVisitInfo and
        // saveDistributorSignPhoto. This one fixes visitAction to "1" and visitType to "02", and
        // sends checkDate under the key visitDate. Coordinates are Doubles here, unlike the string
        // coordinates of saveStoreInPhoto.
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsVisitInfoController/doXppSaveVisitInfoNew")
                .addBody("visitDate", checkDate)
                .addBody("clientId", clientId)
                .addBody("visitId", visitId)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("picList", picList)
                .addBody("visitAction", "1")
                .addBody("visitType", "02")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * Posts the PlanInEntity whole to doSaveVisitInfo, a different path from savePlanInPhoto, so
     * the entity's own field names define the request.
     */
    fun savePlanOutPhoto(entity: PlanInEntity): Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsVisitInfoController/doSaveVisitInfo")
                .addBody(entity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /***
     * 查询SFA 补交电子签是否超过开始执行时间
     * */
    fun isDisposeBackLog(): Observable<ResponseJson<Boolean>>{
        // No parameters. An empty HashMap is added as the body, so the POST is built with an empty
        // map, and the answer is parsed as a Boolean payload.
        return RestRequest.builder<ResponseJson<Boolean>>()
                .url("/sfaapi/sfaapi/tsBacklogController/isDisposeBackLog")
                .addBody(HashMap<String, Any>())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Boolean>>(){}.type)
                .requestJson()
    }

    /**
     * Generic form of the doXppSaveVisitInfoNew call. Unlike savePlanInPhoto it fixes nothing, so
     * visitType and visitAction are sent only if the caller's map contains them.
     */
    fun doXppSaveVisitInfo(map: Map<String, Any>): Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsVisitInfoController/doXppSaveVisitInfoNew")
                .apply {
                    for ((key, value) in map) {
                        addBody(key, value)
                    }
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * 校验是否已签过入场
     */
    fun chechSignValidate(map: Map<String, Any>): Observable<ResponseJson<*>> {
        // Copies each map entry into the POST body in iteration order, as doXppSaveVisitInfo does.
        // The reply is parsed as Any, so the caller reads the check result from the ResponseJson
        // itself.
        return RestRequest.builder<ResponseJson<*>>()
                .url("sfaapi/sfaApi/tsVisitInfoController/chechSignValidate")
                .apply {
                    for ((key, value) in map) {
                        addBody(key, value)
                    }
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    fun getPlanInPhoto(visitId: String?, visitAction: String?): Observable<ResponseJson<PlanInEntity>>{
        // Reads back a visit record. visitType is fixed to "02", the same value the save methods
        // on doXppSaveVisitInfoNew send, while visitAction comes from the caller, who thereby
        // chooses which action's record is fetched.
        return RestRequest.builder<ResponseJson<PlanInEntity>>()
                .url("/sfaapi/sfaApi/tsVisitInfoController/getXppVisitinfo")
                .addBody("visitId", visitId)
                .addBody("visitType", "02")
                .addBody("visitAction", visitAction)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<PlanInEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Paged at 15 rows per page. This controller sits directly under /sfaapi rather than
     * /sfaapi/sfaApi like most paths here, and both ids may be null.
     */
    fun getPlanDisplayAgreementList(visitId: String?, terminalCode: String?, page: Int): Observable<ResponseJson<DisplayPage>>{
        return RestRequest.builder<ResponseJson<DisplayPage>>()
                .url("/sfaapi/tsDisplayAgreementController/getDisplayAgreementList")
                .addBody("visitId", visitId)
                .addBody("terminalCode", terminalCode)
                .addBody("page", page)
                .addBody("rows", 15)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<DisplayPage>>(){}.type)
                .requestJson()
    }

    /**
     * Fetches build information for one displayType. It returns the same
     * DisplayAgreementCreateMainEntity that getPlanDisplayAgreementDetail returns, so both replies
     * can fill the same model.
     */
    fun getPlanDisplayAgreementCreate(displayType: String?): Observable<ResponseJson<DisplayAgreementCreateMainEntity>>{
        return RestRequest.builder<ResponseJson<DisplayAgreementCreateMainEntity>>()
                .url("/sfaapi/tsDisplayAgreementController/getDisplayBuildInfo")
                .addBody("displayType", displayType)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<DisplayAgreementCreateMainEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Same result type as getPlanDisplayAgreementCreate, but keyed by the id of an existing
     * agreement.
     */
    fun getPlanDisplayAgreementDetail(id: String?): Observable<ResponseJson<DisplayAgreementCreateMainEntity>>{
        return RestRequest.builder<ResponseJson<DisplayAgreementCreateMainEntity>>()
                .url("/sfaapi/tsDisplayAgreementController/getDisplayAgreementInfo")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<DisplayAgreementCreateMainEntity>>(){}.type)
                .requestJson()
    }

    /**
     * The caller's object is added whole as the body, so its field names define the request. The
     * reply payload is parsed as Any.
     */
    fun savePlanDisplayAgreementCreate(body: Any?): Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/tsDisplayAgreementController/saveOrUpdate")
                .addBody(body)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * GET by checkId under StockAgeController, parsed into StockAgeEntity. A null checkId is still
     * passed to addBody.
     */
    fun getStockAgeCheck(checkId:String?):Observable<ResponseJson<StockAgeEntity>>{
        return RestRequest.builder<ResponseJson<StockAgeEntity>>()
                .url("/sfaapi/sfaApi/StockAgeController/findPackageProductList")
                .addBody("checkId",checkId)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<StockAgeEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Page size is fixed at 15. The optional date range and keyWords are passed to addBody even
     * when null, while terminalCode is required.
     */
    fun getStockAgeCheckHis(terminalCode: String, page: Int, startDate: String?, endDate: String?,
                            keyWords: String?): Observable<ResponseJson<BasePaging<StockAgeHisEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<StockAgeHisEntity>>>()
                .url("/sfaapi/sfaApi/StockAgeController/findStockAgeListByTerminalCode")
                .addBody("terminalCode", terminalCode)
                .addBody("page",page)
                .addBody("rows",15)
                .addBody("startDate", startDate)
                .addBody("endDate",endDate)
                .addBody("keyWords", keyWords)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<StockAgeHisEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * The parameter id is sent under the key stockAgeId, not id, alongside checkId.
     */
    fun getStockAgeCheckHisDetail(id:String, checkId:String):Observable<ResponseJson<StockAgeHisEntity>>{
        return RestRequest.builder<ResponseJson<StockAgeHisEntity>>()
                .url("/sfaapi/sfaApi/StockAgeController/findStockAgeDetailById")
                .addBody("stockAgeId",id)
                .addBody("checkId",checkId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<StockAgeHisEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Takes the same checkId input as getStockAgeCheck, but parses the reply into
     * StockAgeHisEntity.
     */
    fun findPackageProductListByCheckId(checkId:String):Observable<ResponseJson<StockAgeHisEntity>>{
        return RestRequest.builder<ResponseJson<StockAgeHisEntity>>()
                .url("sfaapi/sfaApi/StockAgeController/findPackageProductListByCheckId")
                .addBody("checkId",checkId)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<StockAgeHisEntity>>(){}.type)
                .requestJson()
    }

    fun saveStockAgeCheck(id:String, checkId:String, storeId:String
                          , storeName:String, list:List<Any>, visitId: String?):Observable<ResponseJson<*>>{
        // The fields do not map one-to-one to the parameters. checkId goes out as terminalCheckId,
        // storeId as terminalCode, and storeName is sent twice, as storeName and terminalName. The
        // details list is added as one field, and visitId may be null.
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/StockAgeController/submit")
                .addBody("terminalCheckId",checkId)
                .addBody("terminalCode",storeId)
                .addBody("storeName",storeName)
                .addBody("id",id)
                .addBody("terminalName",storeName)
                .addBody("details",list)
                .addBody("visitId", visitId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * POST with one field. The scanned assets code is passed as given, null included, and the
     * reply is parsed into DeviceEntity.
     */
    fun getDeviceByBarCode(assetsCode:String?):Observable<ResponseJson<DeviceEntity>>{
        return RestRequest.builder<ResponseJson<DeviceEntity>>()
                .url("/sfaapi/tsDealerVisitController/getDeviceByBarCode")
                .addBody("assetsCode",assetsCode)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<DeviceEntity>>(){}.type)
                .requestJson()
    }

    /**
     * rows is Integer.MAX_VALUE, so a request for page 1 asks for every matching activity in a
     * single reply instead of pages of 15.
     */
    fun getActListByCheck(clientId:String, visitId:String, visitDate:String, page:Int):Observable<ResponseJson<BasePaging<DisplayCheckListEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<DisplayCheckListEntity>>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getActListByCheck")
                .addBody("clientId",clientId)
                .addBody("visitId",visitId)
                .addBody("visitDate",visitDate)
                .addBody("page",page)
                .addBody("rows", Integer.MAX_VALUE)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DisplayCheckListEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * Also asks for Integer.MAX_VALUE rows per page, and all four filters are non-null strings
     * sent as separate fields.
     */
    fun getActHisList(clientId:String, costName:String, actDescType:String, dealTime:String, page:Int):Observable<ResponseJson<BasePaging<DispalyCheckHisEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<DispalyCheckHisEntity>>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getActHisList")
                .addBody("clientId",clientId)
                .addBody("costName",costName)
                .addBody("dealTime",dealTime)
                .addBody("actDescType",actDescType)
                .addBody("page",page)
                .addBody("rows",Integer.MAX_VALUE)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DispalyCheckHisEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * Same getActHisList path as getActHisList, but it sends only clientId, page and rows. Each
     * row is parsed as DisplayCheckListEntity instead of DispalyCheckHisEntity.
     */
    fun getActHisListByCheck(clientId:String, page:Int):Observable<ResponseJson<BasePaging<DisplayCheckListEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<DisplayCheckListEntity>>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getActHisList")
                .addBody("clientId",clientId)
                .addBody("page",page)
                .addBody("rows",Integer.MAX_VALUE)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DisplayCheckListEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * Unlike getActListByCheck, this visit-side listing pages at 15 rows and adds an integer type
     * field.
     */
    fun getActListByVisit(clientId:String, visitId:String, visitDate:String, type:Int, page:Int):Observable<ResponseJson<BasePaging<DisplayCheckListEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<DisplayCheckListEntity>>>()
                .url("/sfaapi/sfaApi/tsVisitListController/getActListByVisit")
                .addBody("clientId",clientId)
                .addBody("visitId",visitId)
                .addBody("type",type)
                .addBody("visitDate",visitDate)
                .addBody("page",page)
                .addBody("rows",15)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DisplayCheckListEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * GET keyed by terminal and visit. The nullable id is added as well, even when null.
     */
    fun getCheckFreeDisplayInfo(terminalId:String, visitId:String, id:String?):Observable<ResponseJson<FreeDisplayRecordEntity>>{
        return RestRequest.builder<ResponseJson<FreeDisplayRecordEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getCheckFreeDisplayInfo")
                .addBody("id",id)
                .addBody("visitId",visitId)
                .addBody("terminalId",terminalId)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<FreeDisplayRecordEntity>>(){}.type)
                .requestJson()
    }

    /**
     * brandCode, actTerminalId, styleId and customerCode may be null and are added regardless. The
     * result type DisplayCheckDetailEntity is the type saveStoreDisplayCheck accepts, so a fetched
     * detail can be passed straight back.
     */
    fun storeDisplayCheckDetail(terminalId:String, visitId:String, actCode: String, actTerminalId: String?, styleId:String?, customerCode: String?, brandCode: String?): Observable<ResponseJson<DisplayCheckDetailEntity>>{
        return RestRequest.builder<ResponseJson<DisplayCheckDetailEntity>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/findCheckDisplayActInfo")
                .addBody("actCode",actCode)
                .addBody("visitId",visitId)
                .addBody("terminalId",terminalId)
                .addBody("brandCode",brandCode)
                .addBody("actTerminalId",actTerminalId)
                .addBody("styleId",styleId)
                .addBody("customerCode",customerCode)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<DisplayCheckDetailEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Adds the entity whole. It pairs with storeDisplayCheckDetail on tsStoreCheckApiController,
     * while savePlanDisplayCheck is the counterpart on tsVisitListController.
     */
    fun saveStoreDisplayCheck(entity: DisplayCheckDetailEntity): Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/saveDisplayInfo")
                .addBody(entity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    fun saveStoreFreeDisplayCheck(id: String, terminalId: String, visitId: String,
                                  routineArr: List<ImageEntity>?, iceArr: List<ImageEntity>?,
                                  matArr: List<ImageEntity>?, priceArr: List<ImageEntity>?): Observable<ResponseJson<*>>{
        // Sends the four photo lists as separate fields, any of which may be null, plus a constant
        // saveFreeDisplay of "0".
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/saveFreeDisplay")
                .addBody("terminalId", terminalId)
                .addBody("visitId", visitId)
                .addBody("id", id)
                .addBody("iceArr", iceArr)
                .addBody("matArr", matArr)
                .addBody("priceArr", priceArr)
                .addBody("routineArr", routineArr)
                .addBody("saveFreeDisplay","0")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * The three filter strings default to empty strings, not null. page has no default but comes
     * last, so a call that relies on the defaults must name it, as in
     * getDeviceCheckHistoryList(page = 1). Page size is 20 here, not 15.
     */
    fun getDeviceCheckHistoryList(beginDate:String?="", endDate:String?="",
                                  clientCode:String?="", page:Int):Observable<ResponseJson<BasePaging<DeviceEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<DeviceEntity>>>()
                .url("/sfaapi/tsDealerVisitController/getDeviceCheckHistoryList")
                .addBody("beginDate",beginDate)
                .addBody("endDate",endDate)
                .addBody("clientCode",clientCode)
                .addBody("page",page)
                .addBody("rows",20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DeviceEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * Single visitId GET whose payload is parsed as Boolean.
     */
    fun isVisit(visitId: String):Observable<ResponseJson<Boolean>>{
        return RestRequest.builder<ResponseJson<Boolean>>()
                .url("/sfaapi/sfaApi/tsVisitInfoController/isVisit")
                .addBody("visitId",visitId)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<Boolean>>(){}.type)
                .requestJson()
    }

    //终端建档定格校验
    fun checkTerminalActive(id: String?):Observable<ResponseJson<Any>>{
        // The parameter named id is sent under the key terminalId, and the reply is parsed as Any.
        return RestRequest.builder<ResponseJson<Any>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/checkTerminalActive")
                .addBody("terminalId",id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    fun saveDeviceList(visitId:String?="", clientName:String?="", sourceType:String?="", clientCode:String?="",
                       list:List<HashMap<String, Any>>):Observable<ResponseJson<*>>{
        // As in getDeviceCheckHistoryList, the string parameters default to empty strings and the
        // required list comes last, so it must be named when defaults are used. Each device is a
        // HashMap of fields, and all of them go together under list.
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/tsDealerVisitController/saveDeviceList")
                .addBody("visitId",visitId)
                .addBody("clientName",clientName)
                .addBody("sourceType",sourceType)
                .addBody("clientCode",clientCode)
                .addBody("list",list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    fun saveDistributorSignPhoto(clientId:String?, id:String?, remark:String?, picList:List<ImageEntity>):Observable<ResponseJson<*>>{
        // Reuses doXppSaveVisitInfoNew with the same fixed visitType "02" and visitAction "1" as
        // savePlanInPhoto. The single id argument is sent twice, as both id and visitId.
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsVisitInfoController/doXppSaveVisitInfoNew")
                .addBody("visitType","02")
                .addBody("visitAction","1")
                .addBody("id", id)
                .addBody("visitId", id)
                .addBody("clientId", clientId)
                .addBody("picList", picList)
                .addBody("remark", remark)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * queryScanData and queryScanData2 call the same path with the same field and differ only in
     * the TypeToken. This one expects a single ProductItemEntity payload, and Gson parses into
     * whichever type is given, so a caller must use the variant whose shape matches the reply it
     * handles.
     */
    fun queryScanData(barCode:String?):Observable<ResponseJson<ProductItemEntity>>{
        return RestRequest.builder<ResponseJson<ProductItemEntity>>()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findProductByBarCode")
                .addBody("barCode",barCode)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<ProductItemEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Paged reading of the same findProductByBarCode reply, as BasePaging of ProductListEntity.
     */
    fun queryScanData2(barCode:String?):Observable<ResponseJson<BasePaging<ProductListEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<ProductListEntity>>>()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findProductByBarCode")
                .addBody("barCode",barCode)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<ProductListEntity>>>(){}.type)
                .requestJson()
    }

    fun saveProductInventory(clientId:String?, clientName:String?, visitId:String?, proType:String?, list:List<ProductItemEntity>):Observable<ResponseJson<*>>{
        // The client id and name go out under the keys cliendCode and cliendName, spelled as
        // shown. proType is sent with the list, so one method covers every product type.
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/tsDealerVisitController/saveProductList")
                .addBody("proType",proType)
                .addBody("visitId",visitId)
                .addBody("cliendCode",clientId)
                .addBody("cliendName",clientName)
                .addBody("list",list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * Fixed at 15 rows per page. All four arguments are non-null, and the range is sent as
     * beginDate and endDate.
     */
    fun getProductInventoryHisList(beginDate:String, endDate:String, proType:String, page:Int):Observable<ResponseJson<BasePaging<ProductHisInventoryItemEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<ProductHisInventoryItemEntity>>>()
                .url("/sfaapi/tsDealerVisitController/getProductCheckHistoryList")
                .addBody("beginDate",beginDate)
                .addBody("endDate",endDate)
                .addBody("proType",proType)
                .addBody("page",page)
                .addBody("rows",15)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<ProductHisInventoryItemEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * Shares the result type with getProductInventoryHisList but uses another path and 20 rows per
     * page. The parameter beginDate is sent under the key startDate, so its name does not match
     * the key.
     */
    fun getProductInventoryHisListFL(beginDate:String, endDate:String, customerCode:String, page:Int):Observable<ResponseJson<BasePaging<ProductHisInventoryItemEntity>>>{
        return RestRequest.builder<ResponseJson<BasePaging<ProductHisInventoryItemEntity>>>()
                .url("/sfaapi/tsDealerVisitController/findMaterialDataHistoryList")
                .addBody("startDate",beginDate)
                .addBody("endDate",endDate)
                .addBody("customerCode",customerCode)
                .addBody("page",page)
                .addBody("rows",20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<ProductHisInventoryItemEntity>>>(){}.type)
                .requestJson()
    }

    /**
     * Detail lookup by id, the only field added, parsed into ProductHisInventoryDetailEntity.
     */
    fun getProductInventoryHisDetail(id:String):Observable<ResponseJson<ProductHisInventoryDetailEntity>>{
        return RestRequest.builder<ResponseJson<ProductHisInventoryDetailEntity>>()
                .url("/sfaapi/tsDealerVisitController/getProductCheckInfo")
                .addBody("id",id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<ProductHisInventoryDetailEntity>>(){}.type)
                .requestJson()
    }

    fun planDisplayCheckDetail(terminalId:String, visitId:String, actCode:String, actTerminalId:String?, styleId:String?,
                          customerCode: String?, searchFromType: Int?): Observable<ResponseJson<DisplayCheckDetailEntity>>{
        // Counterpart of storeDisplayCheckDetail on tsVisitListController. It sends the same
        // fields except brandCode, plus an optional searchFromType.
        return RestRequest.builder<ResponseJson<DisplayCheckDetailEntity>>()
                .url("/sfaapi/sfaApi/tsVisitListController/findDisplayActInfo")
                .addBody("actCode",actCode)
                .addBody("visitId",visitId)
                .addBody("terminalId",terminalId)
                .addBody("actTerminalId",actTerminalId)
                .addBody("styleId",styleId)
                .addBody("customerCode",customerCode)
                .apply {
                    // searchFromType is added only when non-null, so passing null leaves the field
                    // out rather than sending it. The if has no braces, so only this one addBody
                    // call is conditional.
                    if(searchFromType!=null)
                        addBody("searchFromType",searchFromType)
                }
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<DisplayCheckDetailEntity>>(){}.type)
                .requestJson()
    }

    /**
     * Adds the entity whole. It takes the same DisplayCheckDetailEntity type that
     * planDisplayCheckDetail returns.
     */
    fun savePlanDisplayCheck(entity: DisplayCheckDetailEntity):Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsVisitListController/saveOrUpdateDisplayActInfo")
                .addBody(entity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }


    fun savePlanFreeDisplayCheck(id: String?, terminalId: String, visitId: String, iceArr:List<ImageEntity>, matArr:List<ImageEntity>, priceArr:List<ImageEntity>, routineArr:List<ImageEntity>):Observable<ResponseJson<*>>{
        // Visit-side free-display save. It adds a constant sourceType of "1" where
        // saveStoreFreeDisplayCheck adds saveFreeDisplay "0". Here the four photo lists are
        // non-null while id may be null.
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsVisitListController/saveFreeDisplay")
                .addBody("terminalId",terminalId)
                .addBody("visitId",visitId)
                .addBody("iceArr",iceArr)
                .addBody("matArr",matArr)
                .addBody("id", id)
                .addBody("priceArr",priceArr)
                .addBody("routineArr",routineArr)
                .addBody("sourceType","1")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * The result is parsed as Any, so callers get the history in whatever JSON form the server
     * sends. Both filters may be null.
     */
    fun findTsActDisplayHistory(displayType: String?, terminalCode:String?):Observable<ResponseJson<*>>{
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/tsVisitListController/findTsActDisplayHistory")
                .addBody("displayType",displayType)
                .addBody("terminalCode",terminalCode)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }

    /**
     * POST counterpart of getCheckFreeDisplayInfo on tsVisitListController. It sends no id, and
     * both arguments may be null.
     */
    fun getFreeDisplayInfo(visitId:String?, terminalId:String?):Observable<ResponseJson<FreeDisplayRecordEntity>>{
        return RestRequest.builder<ResponseJson<FreeDisplayRecordEntity>>()
                .url("/sfaapi/sfaApi/tsVisitListController/getFreeDisplayInfo")
                .addBody("visitId",visitId)
                .addBody("terminalId",terminalId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<FreeDisplayRecordEntity>>(){}.type)
                .requestJson()
    }

    // 获取储位名称
    fun getBrewingShelvesDisplay(storeCode:String?):Observable<ResponseJson<BrewingShelvesDisplayEntity>>{

        // storeCode is written into the path's query string through a string template and is also
        // passed to addPublicPara. A null storeCode appears in the path as the text null. The
        // layout, items, detail and SKU-rate calls below use the same double passing.
        return RestRequest.builder<ResponseJson<BrewingShelvesDisplayEntity>>()
                .url("/sfaapi/brewingDisplayApi/getShelvesDisplay?storeCode=$storeCode")
                .addPublicPara("storeCode",storeCode)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BrewingShelvesDisplayEntity>>(){}.type)
                .requestJson()
    }

    // 获取布局
    fun getBrewingShelvesLayout(storeCode:String?):Observable<ResponseJson<BrewingShelvesLayoutEntity>>{
        // Same storeCode handling as getBrewingShelvesDisplay; only the path and the result type
        // change.
        return RestRequest.builder<ResponseJson<BrewingShelvesLayoutEntity>>()
                .url("/sfaapi/brewingDisplayApi/getShelvesLayout?storeCode=$storeCode")
                .addPublicPara("storeCode",storeCode)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BrewingShelvesLayoutEntity>>(){}.type)
                .requestJson()
    }

    // 获取自纠列表
    fun getBrewingShelvesItems(storeCode:String?):Observable<ResponseJson<BrewingShelvesMainItemsEntity>>{
        // Same pattern again, with the reply parsed into BrewingShelvesMainItemsEntity.
        return RestRequest.builder<ResponseJson<BrewingShelvesMainItemsEntity>>()
                .url("/sfaapi/brewingDisplayApi/getShelvesItems?storeCode=$storeCode")
                .addPublicPara("storeCode",storeCode)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BrewingShelvesMainItemsEntity>>(){}.type)
                .requestJson()
    }

    fun getBrewingSaveNew(json:Any?):Observable<ResponseJson<Any>>{
        // Posts the caller's object whole. getBrewingSave has the same shape but targets the
        // saveOrUpdate path without the New suffix.
        return  RestRequest.builder<ResponseJson<Any>>()
                .url("/sfaapi/brewingDisplayApi/saveOrUpdateNew")
                .addBody(json)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()

    }

    // 陈列MI工具
    fun getBrewingSave(json:Any?):Observable<ResponseJson<Any>>{
        // Identical to getBrewingSaveNew except for the path.
        return  RestRequest.builder<ResponseJson<Any>>()
                .url("/sfaapi/brewingDisplayApi/saveOrUpdate")
                .addBody(json)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>(){}.type)
                .requestJson()
    }


    //查询详情(新)
    fun getBrewingDetailNew(storeCode:String?, visitId:String?, isXieFa:Int):Observable<ResponseJson<BrewingCheckDetailEntity>>{
        // Sends storeCode and visitId as plain fields, unlike getBrewingDetail, which puts them in
        // the query string. isXieFa is a required Int and is sent as given.
        return RestRequest.builder<ResponseJson<BrewingCheckDetailEntity>>()
                .url("/sfaapi/brewingDisplayApi/getDetailsNew")
                .addBody("storeCode",storeCode)
                .addBody("visitId",visitId)
                .addBody("isXieFa",isXieFa)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<BrewingCheckDetailEntity>>(){}.type)
                .requestJson()
    }

    //历史查询详情(新)
    fun getHistoryDetailNew(isXieFa:Int, storeCode:String?, visitId:String?):Observable<ResponseJson<BrewingCheckDetailEntity>>{
        // Sends the same fields as getBrewingDetailNew, but isXieFa comes first in the parameter
        // list. Switching a positional call from one method to the other therefore needs the
        // arguments reordered.
        return RestRequest.builder<ResponseJson<BrewingCheckDetailEntity>>()
            .url("/sfaapi/brewingDisplayApi/getHistoryNewDetail")
            .addBody("storeCode",storeCode)
            .addBody("visitId",visitId)
            .addBody("isXieFa",isXieFa)
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<BrewingCheckDetailEntity>>(){}.type)
            .requestJson()
    }

    // 查询详情
    fun getBrewingDetail(storeCode:String?, visitId:String?):Observable<ResponseJson<BrewingCheckDetailEntity>>{

        // Both storeCode and visitId go into the query string through templates, and each becomes
        // the text null when null. Only storeCode is also given to addPublicPara.
        return RestRequest.builder<ResponseJson<BrewingCheckDetailEntity>>()
            .url("/sfaapi/brewingDisplayApi/getDetails?storeCode=$storeCode&visitId=$visitId")
            .addPublicPara("storeCode",storeCode)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson<BrewingCheckDetailEntity>>(){}.type)
            .requestJson()
    }

    // 查询SKU盘点率（渠道专员）
    fun getSkuPec(storeCode:String?, visitId:String?):Observable<ResponseJson<Int>>{

        // Builds the query string the same way as getBrewingDetail, but sends a GET and parses the
        // reply as an Int payload.
        return RestRequest.builder<ResponseJson<Int>>()
                .url("/sfaapi/brewingDisplayApi/getSkuPec?storeCode=$storeCode&visitId=$visitId")
                .addPublicPara("storeCode",storeCode)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<Int>>(){}.type)
                .requestJson()
    }

    fun getBrewingDict(category:String,isXieFa:Int):Observable<ResponseJson<BrewingCwDictEntity>>{
        // GET with category and isXieFa as plain fields; unlike the other brewing calls, it
        // involves no storeCode.
        return RestRequest.builder<ResponseJson<BrewingCwDictEntity>>()
            .url("/sfaapi/brewingDisplayApi/getShelvesItemsNew")
            .addBody("category",category)
            .addBody("isXieFa",isXieFa)
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<BrewingCwDictEntity>>(){}.type)
            .requestJson()
    }

    fun getDisplayInfoNew(terminalCode:String,visitId:String, isXieFang:Boolean):Observable<ResponseJson<NewDisplayInfo>>{

        // isXieFang picks the path: true selects the XieFa terminal-info path, false the New one.
        // The X-ACCESS-TOKEN header is read from LocationCache each time the method runs.
        // requestJson receives displayInfoUrl here, while the other methods use its no-argument
        // form.
        return RestRequest.builder<ResponseJson<NewDisplayInfo>>()
            .url(if(isXieFang) "/execRecdXieFaAPI/getProjectTerminalInfoXieFa" else "/execRecdNewAPI/getProjectTerminalInfo")
            .addBody("terminalCode",terminalCode)
            .addBody("visitId",visitId)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<NewDisplayInfo>>(){}.type)
            .requestJson(displayInfoUrl)

    }

    fun getDisplayInfoDuDao(terminalCode:String,visitId:String):Observable<ResponseJson<NewDisplayInfo>>{

        // Uses the same header and displayInfoUrl as getDisplayInfoNew, with a fixed DuDao path
        // and no flag.
        return RestRequest.builder<ResponseJson<NewDisplayInfo>>()
            .url("/execRecdDuDaoAPI/getProjectTerminalInfoDuDao")
            .addBody("terminalCode",terminalCode)
            .addBody("visitId",visitId)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<NewDisplayInfo>>(){}.type)
            .requestJson(displayInfoUrl)

    }

    //获取终端详情
    fun  getStoreDetail(terminalId:String?):Observable<ResponseJson<StoreListEntity>>{
        // A one-argument call resolves to this overload rather than to the defaulted
        // three-parameter one. It forwards type "1" and a null visitId, the same values those
        // defaults give.
        return getStoreDetail(terminalId,"1",null)
    }

    fun  getStoreDetail(terminalId:String?,type: String?):Observable<ResponseJson<StoreListEntity>>{
        // Forwards a null visitId, so the non-null check in the three-parameter version leaves
        // visitId out of the request.
        return getStoreDetail(terminalId,type,null)
    }
}
