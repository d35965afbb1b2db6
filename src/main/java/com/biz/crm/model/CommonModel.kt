/*
 * Wraps the shared back-end calls the app makes for lookups and uploads: data dictionaries,
 * customer, user, supplier, business-area and school searches, image upload with its metadata, and
 * supervision-check settings. Every function follows one pattern. It takes a fresh RestRequest
 * builder, sets a path, adds body fields or a raw request body, and chooses GET or POST. It then
 * registers a Gson TypeToken so the JSON reply is parsed into the nested ResponseJson generic
 * type, and returns the Observable from requestJson. No state is kept between calls, and each call
 * builds its own request, so the functions can be called in any order.
 */
package com.biz.crm.model

import com.biz.crm.entity.BussinessEntity
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.FilterEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.PicMetaEntity
import com.biz.crm.entity.SchoolListEntity
import com.biz.crm.entity.SupervisionCheckEntity
import com.biz.crm.entity.SupplierEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import rx.Observable

object CommonModel {
    /**
     * The dictionary type is appended to the path as given, with no encoding in this function, so
     * it becomes the last path segment. The reply is a list of dictionary entries.
     */
    fun getDataDicByDictType(
            path: String)
            : Observable<ResponseJson<List<DictTypeEntity>>> = RestRequest.builder<ResponseJson<List<DictTypeEntity>>>()
            .url("/sfaapi/sfaApi/dataDiction/getDataDicByDictType/$path")
            .restMethod(RestMethodEnum.GET)
            .setToJsonType(object : TypeToken<ResponseJson<List<DictTypeEntity>>>() {}.type)
            .requestJson()

    /**
     * Searches customers by name. The name is the only body field, sent under the key
     * customerName, and the reply is a single FilterEntity rather than a list.
     */
    fun findCustomerByName(customerName: String): Observable<ResponseJson<FilterEntity>> =
            RestRequest.builder<ResponseJson<FilterEntity>>()
                    .url("/sfaapi/sfaApi/tsVisitListController/findCustomerByName")
                    .addBody("customerName", customerName)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<FilterEntity>>() {}.type)
                    .requestJson()

    /**
     * Same controller and reply shape as findCustomerByName, but the search string goes under
     * fullname.
     */
    fun findUserByName(fullname: String): Observable<ResponseJson<FilterEntity>> =
            RestRequest.builder<ResponseJson<FilterEntity>>()
                    .url("/sfaapi/sfaApi/tsVisitListController/findUserByName")
                    .addBody("fullname", fullname)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<FilterEntity>>() {}.type)
                    .requestJson()

    /**
     * terminalCode may be null. It is handed to addBody unchanged, so how a null is serialized is
     * left to the builder.
     */
    fun findTerminalSupplys(
            terminalCode: String?)
            : Observable<ResponseJson<SupplierEntity>> = RestRequest.builder<ResponseJson<SupplierEntity>>()
            .url("/sfaapi/sfaApi/storeOrder/findTerminalSupplys")
            .addBody("terminalCode", terminalCode)
            .restMethod(RestMethodEnum.POST)
            .setToJsonType(object : TypeToken<ResponseJson<SupplierEntity>>() {}.type)
            .requestJson()

    /**
     * Unlike most calls here, the reply is wrapped in BasePaging, so callers read the supplier
     * rows from the paging object. Both ids are nullable and passed through as they are.
     */
    fun findSupplierList(
            custId: String?,
            terminalCode: String?
    ): Observable<ResponseJson<BasePaging<DealerSupplierEntity>>> =
            RestRequest.builder<ResponseJson<BasePaging<DealerSupplierEntity>>>()
                    .url("mdm-api/orderSaveController/findSupplierList")
                    .addBody("custId", custId)
                    .addBody("terminalCode", terminalCode)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<BasePaging<DealerSupplierEntity>>>() {}.type)
                    .requestJson()

    /**
     * Fetches the children of one dictionary entry. As in getDataDicByDictType, the id goes in the
     * path rather than the body.
     */
    fun getDataDicByParentId(id: String): Observable<ResponseJson<List<DictTypeEntity>>> =
            RestRequest.builder<ResponseJson<List<DictTypeEntity>>>()
                    .url("/sfaapi/sfaApi/dataDiction/getDataDicByParentId/$id")
                    .restMethod(RestMethodEnum.GET)
                    .setToJsonType(object : TypeToken<ResponseJson<List<DictTypeEntity>>>() {}.type)
                    .requestJson()

    /**
     * Takes the parent ids as a single string under the ids key, using GET, instead of placing
     * them in the path as getDataDicByParentId does.
     */
    fun getDataDicByParentIds(
            ids: String)
            : Observable<ResponseJson<List<DictTypeEntity>>> =
            RestRequest.builder<ResponseJson<List<DictTypeEntity>>>()
                    .url("/sfaapi/sfaApi/dataDiction/getDataDicByParentIds")
                    .restMethod(RestMethodEnum.GET)
                    .addBody("ids", ids)
                    .setToJsonType(object : TypeToken<ResponseJson<List<DictTypeEntity>>>() {}.type)
                    .requestJson()


    /**
     * Takes no input and sends no body fields. The reply is one DictTypeEntity, not a list, so any
     * grouped parameters arrive inside that object.
     */
    fun getDictParam(): Observable<ResponseJson<DictTypeEntity>> =
            RestRequest.builder<ResponseJson<DictTypeEntity>>()
                    .url("/sfaapi/tsActApiController/getDictParam")
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<DictTypeEntity>>() {}.type)
                    .requestJson()

    /**
     * Same shape as getDictParam: no body fields and a single DictTypeEntity reply, here from the
     * visit-list controller.
     */
    fun getFeeTypeCondition()
            : Observable<ResponseJson<DictTypeEntity>> =
            RestRequest.builder<ResponseJson<DictTypeEntity>>()
                    .url("sfaapi/sfaApi/tsVisitListController/getFeeTypeCondition")
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<DictTypeEntity>>() {}.type)
                    .requestJson()

    /**
     * Looks up business areas for one level and code. Both values are nullable and forwarded
     * unchanged.
     */
    fun findBusinessList(areaLevel: String?, code: String?)
            : Observable<ResponseJson<BussinessEntity>> =
            RestRequest.builder<ResponseJson<BussinessEntity>>()
                    .url("/mdm-api/businessAreaController/findBusinessList")
                    .addBody("areaLevel", areaLevel)
                    .addBody("code", code)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<BussinessEntity>>() {}.type)
                    .requestJson()

    /**
     * The codes list is sent under the key ids, not codes, and goes to the school API controller.
     * Callers passing area codes must expect the server to read them as ids.
     */
    fun findBusinessListNew(
            name: String?,
            areaLevel: String?,
            codes: List<String>?)
            : Observable<ResponseJson<BussinessEntity>> =
            RestRequest.builder<ResponseJson<BussinessEntity>>()
                    .url("/sfaapi/schoolApiController/findChildrenBusinessAreaListNew")
                    .addBody("areaLevel", areaLevel)
                    .addBody("ids", codes)
                    .addBody("name", name)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<BussinessEntity>>() {}.type)
                    .requestJson()

    /**
     * Each filter defaults to an empty string, so an omitted argument is still sent as a field
     * with an empty value, while an explicit null is forwarded as null. For example,
     * getSchoolListByAreaCode(cityCode = c) sends schoolName, provinceCode and areaCode as empty
     * strings alongside c.
     */
    fun getSchoolListByAreaCode(
            schoolName: String? = "",
            provinceCode: String? = "",
            cityCode: String? = "",
            areaCode: String? = ""
    ): Observable<ResponseJson<SchoolListEntity>> =
            RestRequest.builder<ResponseJson<SchoolListEntity>>()
                    .url("/sfaapi/schoolApiController/getSchoolListByAreaCode")
                    .addBody("schoolName", schoolName)
                    .addBody("provinceCode", provinceCode)
                    .addBody("cityCode", cityCode)
                    .addBody("areaCode", areaCode)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<SchoolListEntity>>() {}.type)
                    .requestJson()

    @JvmStatic
    fun uploadFile(mRequestBody: RequestBody?): Observable<ResponseJson<ImageEntity>> =
            RestRequest.builder<ResponseJson<ImageEntity>>()
                    .url("/upload/ossUploadController/uploadAppFilesToOss")
                    .restMethod(RestMethodEnum.POST)
                    .setRequestBody(mRequestBody)
                    .setToJsonType(object : TypeToken<ResponseJson<ImageEntity>>() {}.type)
                    .requestJson()

    /**
     * The whole PicMetaEntity is passed to addBody as the body. The reply type is ResponseJson<*>,
     * so callers can check the wrapper but get no typed payload.
     */
    fun savePicMetadata(picMetaEntity: PicMetaEntity): Observable<ResponseJson<*>> =
            RestRequest.builder<ResponseJson<*>>()
                    .url("/sfaapi/sfaApi/tsPicUploadApiController/savePicMetadata")
                    .restMethod(RestMethodEnum.POST)
                    .addBody(picMetaEntity)
                    .setToJsonType(object : TypeToken<ResponseJson<*>>() {}.type)
                    .requestJson()

    /**
     * 带超时的文件上传时间默认30s连接，读取为15s
     */
    @JvmStatic
    fun uploadFileWithTimeOut(
            mRequestBody: RequestBody?,
            connectTime: Long = 30000,
            readTime: Long = 15000
    ): Observable<ResponseJson<ImageEntity>> =
            RestRequest.builder<ResponseJson<ImageEntity>>()
                    .url("/upload/ossUploadController/uploadAppFilesToOss")
                    .restMethod(RestMethodEnum.POST)
                    .addPublicPara("addd", "xxx")
                    .setRequestBody(mRequestBody)
                    .connectTime(connectTime)
                    .readTime(readTime)
                    .setToJsonType(object : TypeToken<ResponseJson<ImageEntity>>() {}.type)
                    .requestJson()

    /**
     * Reads the supervision-check data from getInfo. uploadSupervisionCheck writes to saveInfo on
     * the same controller, so the two calls load and store through one controller.
     */
    @JvmStatic
    fun findSupervisionCheck()
            : Observable<ResponseJson<SupervisionCheckEntity>> =
            RestRequest.builder<ResponseJson<SupervisionCheckEntity>>()
                    .url("/sfaapi/sfaApi/tsDoorCheckSearchLogController/getInfo")
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<SupervisionCheckEntity>>() {}.type)
                    .requestJson()

    /**
     * Each argument is a list of maps from a key to a list of string-to-string maps. Each list is
     * sent under the body key matching its parameter name, and the reply payload is untyped Any.
     */
    @JvmStatic
    fun uploadSupervisionCheck(sameAndSelects: List<Map<String, List<Map<String, String>>>>,
                               andSelects: List<Map<String, List<Map<String, String>>>>,
                               orSelects: List<Map<String, List<Map<String, String>>>>)
            : Observable<ResponseJson<Any>> =
            RestRequest.builder<ResponseJson<Any>>()
                    .url("/sfaapi/sfaApi/tsDoorCheckSearchLogController/saveInfo")
                    .addBody("sameAndSelects", sameAndSelects)
                    .addBody("orSelects", orSelects)
                    .addBody("andSelects", andSelects)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<Any>>() {}.type)
                    .requestJson()

    /**
     * Posts with no body fields and returns store levels as a list of dictionary entries, the same
     * reply shape as the dataDiction lookups.
     */
    fun getStoreLevel(): Observable<ResponseJson<List<DictTypeEntity>>> =
            RestRequest.builder<ResponseJson<List<DictTypeEntity>>>()
                    .url("/sfaapi/sfaApi/tsStoreCheckApiController/getStoreLevel")
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(object : TypeToken<ResponseJson<List<DictTypeEntity>>>(){}.type)
                    .requestJson()
}
