/*
 * Requests for display agreements: listing them, loading one, and saving one. Each is built on the
 * RestRequest builder as a POST and returned as an RxJava Observable carrying the parsed reply.
 * queryNewDisAgreeDetail returns a ProtocolEntity, the same type saveNewDisAgreeDetail sends, so a
 * loaded agreement can be edited and posted back.
 */
package com.biz.crm.model;

import com.biz.crm.entity.ProtocolEntity;
import com.biz.crm.net.RestRequest;
import com.biz.http.BasePaging;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import rx.Observable;

public class ProtocolModel {

    /**
     * 查询陈列协议列表
     */
    public static Observable<ResponseJson<BasePaging<ProtocolEntity>>> queryNewDisAgreeList(Map<String, Object> params) {
        return RestRequest.Companion.<ResponseJson<BasePaging<ProtocolEntity>>>builder()
                .url("/sfaapi/tsDisplayAgreementController/queryNewDisAgreeList")
                .addBody(params)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ProtocolEntity>>>(){}.getType())
                .requestJson();
    }

    /**
     * 查询陈列协议详情列表
     */
    public static Observable<ResponseJson<ProtocolEntity>> queryNewDisAgreeDetail(String loadStatus,String disId){
        // disId is sent under the key id, next to loadStatus; both values are passed through
        // unchanged.
        return RestRequest.Companion.<ResponseJson<ProtocolEntity>>builder()
                .url("/sfaapi/tsDisplayAgreementController/queryNewDisAgreeDetail")
                .addBody("loadStatus",loadStatus)
                .addBody("id",disId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ProtocolEntity>>(){}.getType())
                .requestJson();

    }
    /**
     * 保存陈列协议详情
     * @param protocolEntity
     * @return
     */
    public static Observable<ResponseJson> saveNewDisAgreeDetail(ProtocolEntity protocolEntity){
        // The whole ProtocolEntity is handed to addBody as the body instead of as named fields.
        // The reply is a raw ResponseJson with no typed payload.
        return RestRequest.Companion.<ResponseJson>builder()
                .url("/sfaapi/tsDisplayAgreementController/saveNewDisAgreeDetail")
                .addBody(protocolEntity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestJson();
    }


}
