/*
 * Builds REST requests for customer-visit features (visit lists, evaluation directories, visit
 * history, temporary visits, activity checks, attendance) and returns each one as an RxJava
 * Observable of the parsed response. Every method follows the same chain: take a fresh builder
 * from RestRequest.Companion, set a path, add body fields, choose POST or GET, give the target
 * type through a Gson TypeToken, and finish with requestJson(). The class keeps no state, so calls
 * do not depend on each other or on their order. Paged queries hard-code the page size ("rows")
 * per method and take only the page number from the caller.
 */
package com.biz.crm.model;

import android.text.TextUtils;

import com.biz.crm.entity.ActCheckEntity;
import com.biz.crm.entity.CheckSelectEntity;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.NavigationEntity;
import com.biz.crm.entity.NetConfigRowEntity;
import com.biz.crm.entity.StoreCheckListEntity;
import com.biz.crm.entity.TerminalEntity;
import com.biz.crm.entity.TodayVisitDoorEntity;
import com.biz.crm.entity.VisitInHistoryEntity;
import com.biz.crm.entity.VisitNoteEntity;
import com.biz.crm.entity.VisitObjEntity;
import com.biz.crm.entity.VisitRecordDetailEntity;
import com.biz.crm.entity.VisitRecordEntity;
import com.biz.crm.entity.VisitStepEntity;
import com.biz.crm.net.RestRequest;
import com.biz.http.BasePaging;
import com.biz.http.BaseRequest;
import com.biz.http.ResponseJson;
import com.biz.http.ResponseJson2;
import com.biz.http.RestMethodEnum;
import com.biz.util.IdsUtil;
import com.biz.util.Maps;
import com.biz.util.TimeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Observable;

/**
 * Holds only static request factories. Each call builds its own builder, so nothing carries over
 * between requests.
 */
public class WorkModel {

     /**
     * 查询已拜访和计划拜访
     * @param clientName
     * @param userId
     * @param page
     * @param lng
     * @param lat
     */
    public static Observable<ResponseJson<BasePaging<VisitObjEntity>>> getVisitNoteByCon(String clientName,
                                                                                   String userId,
                                                                                   int page,
                                                                                         double lng,
                                                                                         double lat) {
        // Fields are collected in a raw Map and handed to the builder in one addBody call. lng,
        // lat and page are autoboxed, and rows is fixed at 20, so page 3 asks for items 41–60.
        Map map = Maps.newHashMap();
        map.put("clientName", clientName);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("page", page);
        map.put("rows", 20);
        map.put("userId", userId);

        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseJson<BasePaging<VisitObjEntity>> at runtime. Without it, erasure would leave the
        // parser only the raw ResponseJson class and it could not build typed paging items.
        return RestRequest.Companion
                 .<ResponseJson<BasePaging<VisitObjEntity>>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/getVisitNoteByCon")
                .addBody(map)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<VisitObjEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 查询拜访数据的评估方案
     * @param id  拜访对象id
     * @param visitType
     * @param sfacusType    客户类型编号
     * @param classification   拜访类型
     */
    public static Observable<ResponseJson<VisitStepEntity>>findTsDirectoryByCon(String id,
                                                                                String visitType,
                                                                                String sfacusType,
                                                                                String classification
    ){
        // Adds each field with its own addBody(key, value) call instead of a Map. The key names
        // must match what the server expects, for example "sfacusType" spelled exactly as written.
        return RestRequest.Companion
                .<ResponseJson<VisitStepEntity>>builder()
                .url("/sfaapi/sfaApi/tsVisitDirectoryApiController/findTsDirectoryByCon")
                .addBody("id", id)
                .addBody("visitType", visitType)
                .addBody("sfacusType", sfacusType)
                .addBody("classification", classification)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<VisitStepEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 查询已拜访评步方案
     * @param directoryCode
     */
    public static Observable<ResponseJson<NetConfigRowEntity>> getDirectoryInputHisDetail(
            String directoryCode,String visitId,String visitType
    ) {
        // Same Map-based body as getVisitNoteByCon, here keyed by directoryCode, visitId and
        // visitType. The result is a single NetConfigRowEntity, not a page.
        Map map=Maps.newHashMap();
        map.put("directoryCode", directoryCode);
        map.put("visitId", visitId);
        map.put("visitType", visitType);
        return RestRequest.Companion
                .<ResponseJson<NetConfigRowEntity>>builder()
                .url("/sfaapi/sfaApi/tsVisitDirectoryApiController/getDirectoryInputHisDetail")
                .addBody(map)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<NetConfigRowEntity>>() {
                }.getType())
                .requestJson();
    }


    /**
     * 获取最近拜访情况
     *
     * @param visitAction
     * @param visitId
     * @param visitType
     */
    public static Observable<ResponseJson<VisitInHistoryEntity>> getVisitInfoHis(
            String visitAction,String visitId,String visitType
    ) {

        // Sends the three arguments unchanged, with no empty or null checks, and expects one
        // VisitInHistoryEntity.
        return RestRequest.Companion
                .<ResponseJson<VisitInHistoryEntity>>builder()
                .url("/sfaapi/sfaApi/tsVisitInfoController/getVisitInfoHis")
                .addBody("visitAction", visitAction)
                .addBody("visitId", visitId)
                .addBody("visitType", visitType)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<VisitInHistoryEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 周拜访客户描述
     */
    public static Observable<ResponseJson2<String>> getWeekDescription() {

        // Sends no body fields. The response is parsed into ResponseJson2 rather than
        // ResponseJson, so callers must read this result through that other envelope type.
        return RestRequest.Companion
                .<ResponseJson2<String>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/getWeekDescription")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson2<String>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 临时拜访创建
     * @param clientId
     * @param custName
     * @param clientType
     * @param custCode
     * @param planType  拜访类型码
     */
    public static Observable<ResponseJson<StoreCheckListEntity>> saveTemporaryVisitNote(
            String clientId,String custName,String clientType,String custCode,String planType
    ) {
        // Unlike most paths here, this one sits directly under /sfaapi/ without the sfaApi
        // segment. The body carries all five arguments as given.
        return RestRequest.Companion
                .<ResponseJson<StoreCheckListEntity>>builder()
                .url("/sfaapi/visitNoteApiController/saveTemporaryVisitNote")
                .addBody("clientId", clientId)
                .addBody("custName", custName)
                .addBody("custCode", custCode)
                .addBody("clientType", clientType)
                .addBody("planType", planType)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreCheckListEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 保存拜访记录
     */
    public static Observable<ResponseJson<BasePaging<VisitObjEntity>>> doSaveVisitInfo(
            VisitNoteEntity visitNoteEntity) {
        // The whole VisitNoteEntity goes in as the body object rather than as separate keys. The
        // response is typed as a page of VisitObjEntity.
        return RestRequest.Companion
                .<ResponseJson<BasePaging<VisitObjEntity>>>builder()
                .url("/sfaapi/sfaApi/tsVisitInfoController/doSaveVisitInfo")
                .addBody(visitNoteEntity)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<VisitObjEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 保存步骤和评估方案
     * @param clientId  客户id
     * @param clientName    客户名称
     * @param clientType    拜访编码
     * @param directoryCode 拜访类型编号
     * @param directoryId   拜访目录id
     * @param directoryName 拜访目录名称
     * @param visitId       拜访id
     * @param visitType     拜访类型编号
     * @param vos           拜访项集合
     */
    public static Observable<ResponseJson> doSave(
            String clientId,String clientName,String clientType,String directoryCode,String directoryId,String directoryName,
            String visitId,String visitType,List<NetConfigRowEntity> vos
    ) {
        // collectionDate is taken from TimeUtil.getCurrentTime() when doSave is called, not passed
        // in by the caller. The vos list is added as one body value. The target type is the raw
        // ResponseJson, so no payload type is given for parsing.
        return RestRequest.Companion
                .<ResponseJson>builder()
                .url("/sfaapi/sfaApi/tsVisitDirectoryApiController/doSave")
                .addBody("clientId", clientId)
                .addBody("clientName", clientName)
                .addBody("clientType", clientType)
                .addBody("collectionDate", TimeUtil.getCurrentTime())
                .addBody("directoryCode", directoryCode)
                .addBody("directoryId", directoryId)
                .addBody("directoryName", directoryName)
                .addBody("visitId", visitId)
                .addBody("visitType", visitType)
                .addBody("vos", vos)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * 打开临时拜访
     * @param clientId  客户id
     * @param clientType    客户编码
     */
    public static Observable<ResponseJson<VisitObjEntity>> addLineTemp(
            String clientId,String clientType
    ) {
        // Uses GET with the same addBody calls the POST methods use. How these pairs are carried
        // in a GET is decided by the builder.
        return RestRequest.Companion
                .<ResponseJson<VisitObjEntity>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/addLineTemp")
                .addBody("clientId", clientId)
                .addBody("clientType", clientType)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<VisitObjEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Asks for pages of TerminalEntity with a fixed size of 20; only the page number varies.
     */
    public static Observable<ResponseJson<BasePaging<TerminalEntity>>> getDownUserByCon(int page) {
        return RestRequest.Companion
                .<ResponseJson<BasePaging<TerminalEntity>>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/getDownUserByCon")
                .addBody("page", page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<TerminalEntity>>>() {
                }.getType())
                .requestJson();
    }


    /**
     * 拜访内客户列表
     * @param page
     * @param clientName
     * @param lng
     * @param lat
     * @param province
     * @param city
     * @param areas
     * @param towns
     * @param selectEntity
     */
    public static Observable<ResponseJson<BasePaging<VisitObjEntity>>> getVisitClientList(
            int page,String clientName,double lng,double lat,String province,String city,List<String> areas,List<String> towns,CheckSelectEntity selectEntity) {

        // The builder is kept in a local BaseRequest so optional fields can be added conditionally
        // before the method and response type are set at the end. This list uses pages of 10, not
        // the 20 used elsewhere.
        BaseRequest request = RestRequest.Companion
                .<ResponseJson<BasePaging<VisitObjEntity>>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/getVisitClientList")
                .addBody("lat", lat)
                .addBody("lng", lng)
                .addBody("page", page)
                .addBody("rows", 10);
        // TextUtils.isEmpty is true for both null and "", so each text filter is either sent with
        // a value or added explicitly as null. For example, clientName "" leads to
        // addBody("clientName", null).
        if (!TextUtils.isEmpty(clientName)) {
            request.addBody("clientName", clientName);
        } else {
            request.addBody("clientName", null);
        }
        if (!TextUtils.isEmpty(province)) {
            request.addBody("province", province);
        } else {
            request.addBody("province", null);
        }
        if (!TextUtils.isEmpty(city)) {
            request.addBody("city", city);
        } else {
            request.addBody("city", null);
        }

        // The area list goes under the key "ares", spelled as written. A null list and an empty
        // list are treated alike and both become null.
        if (areas != null && areas.size() > 0) {
            request.addBody("ares", areas);
        } else {
            request.addBody("ares", null);
        }
        if(towns!=null&&towns.size()>0){
            request.addBody("towns", towns);
        }else{
            request.addBody("towns", null);
        }
        // The advanced filters are added only when selectEntity is non-null; when it is null none
        // of these keys is added, not even as null. searchCity repeats the raw city argument
        // without the empty check applied above.
        if (selectEntity != null) {
            request.addBody("searchCity", city);
            request.addBody("monthTop", selectEntity.getMonthTop());
            request.addBody("managementFeatures", selectEntity.getManagementFeatures());
            request.addBody("isFee", selectEntity.isFee());
            request.addBody("isFrig", selectEntity.isFrig());
            request.addBody("isAct", selectEntity.isAct());
            request.addBody("mgTerminalVpo", selectEntity.getMgTerminalVpo());
            request.addBody("cpTerminalVpo", selectEntity.getCpTerminalVpo());
            // A non-empty channel string is turned into a list by IdsUtil.getList. An empty or
            // null one is sent as null instead of going through that conversion.
            if (!TextUtils.isEmpty(selectEntity.getChannel())) {
                request.addBody("channelList", IdsUtil.getList(selectEntity.getChannel()));
            } else {
                request.addBody("channelList", null);
            }
            if (!TextUtils.isEmpty(selectEntity.getChildChannel())) {
                request.addBody("childChannelList", IdsUtil.getList(selectEntity.getChildChannel()));
            } else {
                request.addBody("childChannelList", null);
            }
            if (!TextUtils.isEmpty(selectEntity.getCustomerName())) {
                request.addBody("searchCustomerName", selectEntity.getCustomerName());
            } else {
                request.addBody("searchCustomerName", null);
            }
            if (!TextUtils.isEmpty(selectEntity.getBusinessName())) {
                request.addBody("businessName", selectEntity.getBusinessName());
            } else {
                request.addBody("businessName", null);
            }
            // A non-empty terminalTopLevel is split on commas into a String[]. For example "A,B"
            // becomes ["A","B"], and "A,,B" keeps an empty middle entry because String.split drops
            // only trailing empty strings.
            if(TextUtils.isEmpty(selectEntity.getTerminalTopLevel())){
                request.addBody("terminalTopLevel", null);
            }else{
                request.addBody("terminalTopLevel",Objects.requireNonNull(selectEntity.getTerminalTopLevel()).split(","));
            }
            // Fee codes and activity codes follow the same rule as the channel fields: a non-empty
            // string goes through IdsUtil.getList under a plural key ("feeCodes", "actCodes"),
            // otherwise null.
            if (!TextUtils.isEmpty(selectEntity.getFeeCode())) {
                request.addBody("feeCodes", IdsUtil.getList(selectEntity.getFeeCode()));
            } else {
                request.addBody("feeCodes", null);
            }
            if (!TextUtils.isEmpty(selectEntity.getActCode())) {
                request.addBody("actCodes", IdsUtil.getList(selectEntity.getActCode()));
            } else {
                request.addBody("actCodes", null);
            }

        }

        // The method and the parse type are set only after every conditional field has been added,
        // then the request is issued.
        return request.restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<VisitObjEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 拜访地图列表
     * @param clientName
     * @param lng
     * @param lat
     * @param province
     * @param city
     * @param clientId
     * @param checkSelectEntity
     */
    public static Observable<ResponseJson<List<NavigationEntity>>> getVisitClientListMap(
            String clientName, double lng, double lat, String province,String city, String clientId,
            CheckSelectEntity checkSelectEntity
    ) {

        // Here clientName, province and city are added as given, with no empty-to-null
        // normalization as in getVisitClientList.
        BaseRequest request = RestRequest.Companion
                .<ResponseJson<List<NavigationEntity>>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/getVisitClientListMap")
                .addBody("clientName", clientName)
                .addBody("province", province)
                .addBody("city", city);
            request.addBody("lat", lat)
                    .addBody("lng", lng);

        // The map fetch always asks for page 1 with 100 rows, so one call returns at most one page
        // of 100 and the caller cannot page further. clientId is sent alongside the location.
        request.addBody("page", 1)
                .addBody("clientId", clientId)
                .addBody("rows", 100);

        // When checkSelectEntity is set, its channel strings go to IdsUtil.getList without an
        // empty check. This map request sends no terminalTopLevel, feeCodes or actCodes fields,
        // unlike the list request.
        if (checkSelectEntity != null) {
            request.addBody("isFrig", checkSelectEntity.isFrig());
            request.addBody("channelList", IdsUtil.getList(checkSelectEntity.getChannel()));
            request.addBody("childChannelList", IdsUtil.getList(checkSelectEntity.getChildChannel()));
            request.addBody("searchCity", city);
            request.addBody("managementFeatures", checkSelectEntity.getManagementFeatures());
            request.addBody("isFee", checkSelectEntity.isFee());
            request.addBody("isAct", checkSelectEntity.isAct());
            request.addBody("mgTerminalVpo", checkSelectEntity.getMgTerminalVpo());
            request.addBody("cpTerminalVpo", checkSelectEntity.getCpTerminalVpo());
            request.addBody("searchCustomerName", checkSelectEntity.getCustomerName());
            request.addBody("businessName", checkSelectEntity.getBusinessName());
            TextUtils.isEmpty(checkSelectEntity.getMonthTop());
            // monthTop is added as it comes from the entity, whether or not it is empty.
            request.addBody("monthTop", checkSelectEntity.getMonthTop());
        }

        return request.restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<NavigationEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 拜访历史记录分页
     * @param page
     * @param visitType
     * @param clientName
     * @param startDate
     * @param endDate
     */
    public static Observable<ResponseJson<BasePaging<VisitObjEntity>>> findHistoryVisit(
            int page,String visitType,String clientName,String startDate,String endDate
    ) {
        // startDate and endDate are sent as plain strings, so their format is set by the caller.
        // Results come 20 per page.
        return RestRequest.Companion
                .<ResponseJson<BasePaging<VisitObjEntity>>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/findHistoryVisit")
                .addBody("page", page)
                .addBody("clientName", clientName)
                .addBody("visitType", visitType)
                .addBody("rows", 20)
                .addBody("startDate",startDate)
                .addBody("endDate",endDate)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<VisitObjEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * This path uses the /act/tpmApi prefix rather than /sfaapi, and it is sent as a GET keyed by
     * the client's id and type.
     */
    public static Observable<ResponseJson<ActCheckEntity>> findActDetailByCon(
            String clientId,String clientType
    ) {
        return RestRequest.Companion
                .<ResponseJson<ActCheckEntity>>builder()
                .url("/act/tpmApi/tsActCheckController/findActDetailByCon")
                .addBody("clientType", clientType)
                .addBody("clientId", clientId)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<ActCheckEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Takes no parameters and expects a list of integers in the response payload, fetched with
     * GET.
     */
    public static Observable<ResponseJson<List<Integer>>> findAttendanceRecord() {
        return RestRequest.Companion
                .<ResponseJson<List<Integer>>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/findAttendanceRecord")
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<Integer>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 拜访活动查看
     * @param actDetailCode
     * @param visitId
     * @param visitType
     */
    public static Observable<ResponseJson<ActCheckEntity>> getCheckActDetail(
            String actDetailCode,String visitId,String visitType
    ) {
        // A GET to the same activity-check controller as findActDetailByCon, but keyed by the
        // activity detail code and the visit. It returns one ActCheckEntity.
        return RestRequest.Companion
                .<ResponseJson<ActCheckEntity>>builder()
                .url("/act/tpmApi/tsActCheckController/getCheckActDetail")
                .addBody("actDetailCode", actDetailCode)
                .addBody("visitId", visitId)
                .addBody("visitType", visitType)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<ActCheckEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 保存活动核查结果
     * @param remarks
     * @param visitType
     * @param visitId
     * @param detailId
     * @param dictCode
     * @param pictures
     */
    public static Observable<ResponseJson> saveCheckAct(
            String remarks,String visitType,String visitId,String detailId,String dictCode,List<ImageEntity> pictures
    ) {
        // The picture list goes under the key "pictureVoList", not "pictures". As with doSave, the
        // raw ResponseJson type means no payload type is given for parsing.
        return RestRequest.Companion
                .<ResponseJson>builder()
                .url("/act/tpmApi/tsActCheckController/saveCheckAct")
                .addBody("remarks", remarks)
                .addBody("detailId", detailId)
                .addBody("visitType", visitType)
                .addBody("visitId", visitId)
                .addBody("dictCode", dictCode)
                .addBody("pictureVoList",pictures)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    public static Observable<ResponseJson<BasePaging<VisitRecordEntity>>> queryVisitedInfo(
            int page,String clientName
    ) {
        // Fetches pages of visited-customer records, 20 per page, filtered by clientName as given.
        return RestRequest.Companion
                .<ResponseJson<BasePaging<VisitRecordEntity>>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/queryVisitedInfo")
                .addBody("page", page)
                .addBody("clientName", clientName)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<VisitRecordEntity>>>() {
                }.getType())
                .requestJson();
    }

    public static Observable<ResponseJson<BasePaging<VisitRecordDetailEntity>>> queryVisitedInfoDetail(
            String clientId
    ) {
        // Sends only clientId, with no page or rows fields, even though the response is parsed as
        // a BasePaging of detail records.
        return RestRequest.Companion
                .<ResponseJson<BasePaging<VisitRecordDetailEntity>>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/queryVisitedInfoDetail")
                .addBody("clientId", clientId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<VisitRecordDetailEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 是否为今日一次性拜访客户
     * @param clientId
     */
    public static Observable<ResponseJson<TodayVisitDoorEntity>> isTodayVisitDoor(String clientId) {
        // Posts a single clientId and parses the answer into one TodayVisitDoorEntity.
        return RestRequest.Companion
                .<ResponseJson<TodayVisitDoorEntity>>builder()
                .url("/sfaapi/sfaApi/tsVisitListController/isTodayVisitDoor")
                .addBody("clientId", clientId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<TodayVisitDoorEntity>>() {
                }.getType())
                .requestJson();
    }
}
