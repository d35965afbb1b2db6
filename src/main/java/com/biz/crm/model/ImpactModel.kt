/*
 * Wraps the visit-accompaniment backend endpoints as RxJava Observables. Each function builds one
 * request with RestRequest: a path under das-api/impact, the body fields, the X-ACCESS-TOKEN
 * header, an HTTP method, and a Gson TypeToken describing the response wrapper. It then sends the
 * request against impactUrl. The functions share no state. The only common input is the
 * authorization value, which LocationCache is asked for on every call. The Int that getImpactId
 * returns has the same type as the impactId parameter that most other calls take, and terminalCode
 * pairs with it to identify a store within a visit.
 */
package com.biz.crm.model

import com.biz.crm.config.impactUrl
import com.biz.crm.entity.ImpactCountEntity
import com.biz.crm.entity.ImpactHistoryEntity
import com.biz.crm.entity.ImpactHistoryReq
import com.biz.crm.entity.ImpactInStoreReqEntity
import com.biz.crm.entity.ImpactPersonEntity
import com.biz.crm.entity.ImpactStateEntity
import com.biz.crm.entity.ImpactStepDetailEntity
import com.biz.crm.entity.ImpactStepReqEntity
import com.biz.crm.entity.ImpactStoreListEntity
import com.biz.crm.entity.ImpactStoreReq
import com.biz.crm.net.RestRequest
import com.biz.http.LocationCache
import com.biz.http.ResponseJson
import com.biz.http.ResponseJson2
import com.biz.http.ResponseListJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

/**
 * Stateless singleton; every function builds a fresh builder, so calls from different screens do
 * not interfere with each other.
 */
object ImpactModel {

    //删除陪访人员
    fun removeAccompanyPerson(person: ImpactPersonEntity): Observable<ResponseJson2<Boolean>> {
        // The whole person entity is passed as the body, whereas other calls add named fields. The
        // anonymous TypeToken subclass keeps the generic argument Boolean at runtime, which a
        // plain class literal would lose to erasure.
        return RestRequest.builder<ResponseJson2<Boolean>>()
                .url("das-api/impact/removeAccompanyPerson")
                .addBody(person)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson2<Boolean>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //获取陪访人员列
    fun getAccompanyPersons(impactId: Int, accountOrName: String?): Observable<ResponseJson<ImpactPersonEntity>> {
        // Sends impactId and accountOrName as two separate body fields with POST. accountOrName is
        // nullable and is handed to addBody unchanged, so a search with no text depends on how
        // addBody treats null.
        return RestRequest.builder<ResponseJson<ImpactPersonEntity>>()
                .url("das-api/impact/findAccompanyPerson")
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .addBody("impactId", impactId)
                .addBody("accountOrName", accountOrName)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<ImpactPersonEntity>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //添加陪访人员列
    fun saveAccompanyPersons(person: ImpactPersonEntity): Observable<ResponseJson2<Boolean>> {
        // Same shape as removeAccompanyPerson, but posts to the submit path, so the same entity
        // type both adds and removes a person.
        return RestRequest.builder<ResponseJson2<Boolean>>()
                .url("das-api/impact/submitAccompanyPerson")
                .addBody(person)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson2<Boolean>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //获取陪访id
    fun getImpactId(): Observable<ResponseJson2<Int>> {
        // Sends no body at all, only the token header. The response is expected to wrap an Int,
        // the value later passed as impactId.
        return RestRequest.builder<ResponseJson2<Int>>()
                .url("das-api/impact/getImpactId")
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson2<Int>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //获取所有陪访统计
    fun getImpactCount(): Observable<ResponseJson2<ImpactCountEntity>> {
        // Uses GET with no parameters. The result is a single ImpactCountEntity inside
        // ResponseJson2 rather than a list.
        return RestRequest.builder<ResponseJson2<ImpactCountEntity>>()
                .url("das-api/impact/impactCount")
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson2<ImpactCountEntity>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //分页获取终端
    fun getImpactStoreList(params: ImpactStoreReq, page: Int): Observable<ResponseListJson<ImpactStoreListEntity>> {
        // The page size is fixed at 10, and page is forwarded unchanged as pageNum. For example,
        // page 3 asks the server for pageNum 3 and pageSize 10. Whether numbering starts at 0 or 1
        // is decided by the server. The filter object goes under the key "param".
        return RestRequest.builder<ResponseListJson<ImpactStoreListEntity>>()
                .url("das-api/impact/terminalList")
                .addBody("param", params)
                .addBody("pageNum", page)
                .addBody("pageSize", 10)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseListJson<ImpactStoreListEntity>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //陪访进度
    fun getImpactState(impactId: Int, terminalCode: String): Observable<ResponseJson<ImpactStateEntity>> {
        // Uses POST_FORM instead of POST, so impactId and terminalCode travel as form fields. The
        // reply is parsed as ResponseJson of ImpactStateEntity.
        return RestRequest.builder<ResponseJson<ImpactStateEntity>>()
                .url("das-api/impact/getImpactProcess")
                .addBody("impactId", impactId)
                .addBody("terminalCode", terminalCode)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST_FORM)
                .setToJsonType(object : TypeToken<ResponseJson<ImpactStateEntity>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //是否添加陪访人员
    fun hasImpactPerson(impactId: Int): Observable<ResponseJson2<Boolean>> {
        // The GET request still attaches impactId through addBody, so how that value reaches the
        // server is up to RestRequest's handling of GET.
        return RestRequest.builder<ResponseJson2<Boolean>>()
                .url("das-api/impact/izAddAccompanyPerson")
                .addBody("impactId", impactId)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson2<Boolean>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //进店拜访
    fun saveInStorePhoto(param: ImpactInStoreReqEntity): Observable<ResponseJson2<Boolean>> {
        // Posts the whole in-store request entity as the body and expects a Boolean result.
        return RestRequest.builder<ResponseJson2<Boolean>>()
                .url("das-api/impact/inTerminal")
                .addBody(param)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson2<Boolean>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //获取进去每一步的图片
    fun getImpactStepDetail(impactId: Int, terminalCode: String): Observable<ResponseJson2<ImpactStepDetailEntity>> {
        // Uses the same impactId and terminalCode form pair as getImpactState. It returns a single
        // ImpactStepDetailEntity in ResponseJson2 rather than ResponseJson.
        return RestRequest.builder<ResponseJson2<ImpactStepDetailEntity>>()
                .url("das-api/impact/viewStepPhoto")
                .addBody("impactId", impactId)
                .addBody("terminalCode", terminalCode)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST_FORM)
                .setToJsonType(object : TypeToken<ResponseJson2<ImpactStepDetailEntity>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //保存每一步的图片
    fun saveStepPhoto(param: ImpactStepReqEntity): Observable<ResponseJson2<Boolean>> {
        // The counterpart of getImpactStepDetail: the step request entity is posted whole as the
        // body.
        return RestRequest.builder<ResponseJson2<Boolean>>()
                .url("das-api/impact/saveStepPhoto")
                .addBody(param)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson2<Boolean>>() {

                }.type)
                .requestJson(impactUrl)
    }


    //离店接口
    fun impactOutStore(impactId: Int, terminalCode: String): Observable<ResponseJson2<Boolean>> {
        // Uses the same form-field pair as the other store-scoped calls, so the impactId and
        // terminalCode given here must match the ones used when entering the store through
        // saveInStorePhoto.
        return RestRequest.builder<ResponseJson2<Boolean>>()
                .url("das-api/impact/outTerminal")
                .addBody("impactId", impactId)
                .addBody("terminalCode", terminalCode)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST_FORM)
                .setToJsonType(object : TypeToken<ResponseJson2<Boolean>>() {

                }.type)
                .requestJson(impactUrl)
    }

    //陪访历史列表
    fun impactHistory(params: ImpactHistoryReq, page: Int): Observable<ResponseListJson<ImpactHistoryEntity>> {
        // Paged like getImpactStoreList: the filter goes under "param", pageNum is page unchanged,
        // and pageSize is fixed at 10.
        return RestRequest.builder<ResponseListJson<ImpactHistoryEntity>>()
                .url("das-api/impact/hisImpact")
                .addBody("param",params)
                .addBody("pageNum",page)
                .addBody("pageSize",10)
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseListJson<ImpactHistoryEntity>>(){

                }.type)
                .requestJson(impactUrl)
    }

    //是否开展巡店
    fun isVisit():Observable<ResponseJson2<Boolean>>{
        // Uses GET with only the token header and parses a Boolean in ResponseJson2. The header
        // value is fetched when the function runs, so a token changed earlier is used on the next
        // call.
        return RestRequest.builder<ResponseJson2<Boolean>>()
                .url("das-api/impact/isVisit")
                .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson2<Boolean>>(){

                }.type)
                .requestJson(impactUrl)
    }

}
