/*
 * Builds the network calls for attendance features: sign-in punches, leave and business-travel
 * requests, approval lists and decisions, and work summaries. Every method is static and runs the
 * same chain on RestRequest's builder: set a path relative to the server base, add named body
 * fields, pick the HTTP method, give Gson a TypeToken for the ResponseJson wrapper, and return the
 * Observable from requestJson. The class keeps no state, so the methods can be called in any
 * order, and callers subscribe to the returned Observable for the parsed result. Every paged list
 * fixes the page size at 20 rows and sends the caller's page number unchanged.
 */
package com.biz.crm.model;

import com.biz.crm.entity.AttendanceEntity;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.LeaveOrTravelEntity;
import com.biz.crm.entity.LeaveTypeEntity;
import com.biz.crm.entity.SignTypeGroupEntity;
import com.biz.crm.entity.WorkSummaryEntity;
import com.biz.crm.net.RestRequest;
import com.biz.http.BasePaging;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;

/**
 * @项目名 crm
 * @描述 考勤
 */
public class AttendanceModel {

    /**
     * 考勤打卡
     *
     * @return
     */
    public static Observable<ResponseJson<Boolean>> sign(List<ImageEntity> imgList,
                                       String address,
                                       double lat,
                                       double lng,
                                       int locationType,
                                       String remarks,
                                       String freesignName,
                                       String signType,
                                       String city,
                                       String visitId) {
        // Several body keys differ from the parameter names: address goes out as addressIn, lat as
        // latIn and lng as lngIn, while the other fields keep their names. The image list is added
        // as one object, so each ImageEntity is serialized into the body as it stands. The
        // anonymous TypeToken subclass keeps the full ResponseJson<Boolean> type at runtime, which
        // Gson needs because erasure would otherwise drop the Boolean argument.
        return RestRequest.Companion.<ResponseJson<Boolean>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/sign")
                .addBody("imgList", imgList)
                .addBody("addressIn", address)
                .addBody("latIn", lat)
                .addBody("lngIn", lng)
                .addBody("freesignName", freesignName)
                .addBody("locationType", locationType)
                .addBody("remarks", remarks)
                .addBody("signType", signType)
                .addBody("city", city)
                .addBody("visitId", visitId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 新增请假
     *
     * @param leaveType
     * @param beginTime
     * @param endTime
     * @param remarks
     * @return
     */
    public static Observable<ResponseJson<Boolean>> addTsLeave(String leaveType,
                                                    String beginTime,
                                                    String endTime,
                                                    String remarks) {
        // The remarks parameter is sent under the key leaveReason. The begin and end times are
        // passed as strings exactly as given, so the caller sets their format and nothing here
        // parses or validates them.
        return RestRequest.Companion.<ResponseJson<Boolean>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/addTsLeave")
                .addBody("leaveType", leaveType)
                .addBody("beginTime", beginTime)
                .addBody("endTime", endTime)
                .addBody("leaveReason", remarks)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 请假列表
     *
     * @param page
     * @return
     */
    public static Observable<ResponseJson<BasePaging<LeaveOrTravelEntity>>> findTsLeaveList(int page) {
        // Requests one page of leave records with rows fixed at 20, so page n asks for the n-th
        // block of 20 entries. For example, if the server counts pages from 1, page 3 covers
        // entries 41 to 60.
        return RestRequest.Companion.<ResponseJson<BasePaging<LeaveOrTravelEntity>>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/findTsLeaveList")
                .addBody("page", page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<LeaveOrTravelEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 查询考勤审核列表数据
     *
     * @param status  ,状态:-1:待审核,2:已审核,3:已拒绝
     * @param page
     * @param keyword ,关键字查询,支持员工名
     * @return
     */
    public static Observable<ResponseJson<BasePaging<LeaveOrTravelEntity>>> findTsApprovalList(int status,
                                                                                    int page,
                                                                                    String keyword,
                                                                                    String status1) {
        // Despite the method name, this posts to the findTsApprovalListNew endpoint. The int
        // status is sent as bpmStatus and the separate string status1 as approvalType, so both
        // filters travel together. The keyword goes out as keyWords, and each page holds up to 20
        // items parsed as LeaveOrTravelEntity.
        return RestRequest.Companion.<ResponseJson<BasePaging<LeaveOrTravelEntity>>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/findTsApprovalListNew")
                .addBody("bpmStatus", status)
                .addBody("page", page)
                .addBody("rows", 20)
                .addBody("keyWords", keyword)
                .addBody("approvalType", status1)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<LeaveOrTravelEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 查询考勤审核列表数据
     *
     * @param page
     * @param keyword ,关键字查询,支持员工名
     * @return
     */
    public static Observable<ResponseJson<BasePaging<LeaveOrTravelEntity>>> findTsApprovalListNew(int page,
                                                                                         String keyword,
                                                                                         String status1) {
        // Uses a different controller, storesApprovalController. Unlike findTsApprovalList it
        // sends no bpmStatus, and status1 is sent as approvalState instead. Results parse into the
        // same LeaveOrTravelEntity page type as the other approval list.
        return RestRequest.Companion.<ResponseJson<BasePaging<LeaveOrTravelEntity>>>builder()
                .url("/sfaapi/storesApprovalController/listStoresApproval")
                .addBody("page", page)
                .addBody("rows", 20)
                .addBody("keyWords", keyword)
                .addBody("approvalState", status1)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<LeaveOrTravelEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 历史考勤
     *
     * @param start
     * @param end
     * @param page
     * @return
     */
    public static Observable<ResponseJson<BasePaging<AttendanceEntity>>> findHistoryWorkSign(String start,
                                                                                  String end,
                                                                                  int page) {
        // start and end are sent as beginDate and endDate without parsing, so the caller decides
        // the date format. Results come back as pages of 20 AttendanceEntity records.
        return RestRequest.Companion.<ResponseJson<BasePaging<AttendanceEntity>>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/findHistoryWorkSign")
                .addBody("beginDate", start)
                .addBody("endDate", end)
                .addBody("page", page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<AttendanceEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 查询自由考勤配置
     *
     * @return
     */
    public static Observable<ResponseJson<SignTypeGroupEntity>> findOwnFreesignConfig() {
        // Sends a POST with no body fields and parses the single SignTypeGroupEntity carried
        // inside ResponseJson.
        return RestRequest.Companion.<ResponseJson<SignTypeGroupEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/findOwnFreesignConfig")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<SignTypeGroupEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 获取出差列表数据
     *
     * @param page
     * @return
     */
    public static Observable<ResponseJson<BasePaging<LeaveOrTravelEntity>>> findTsTravelList(int page) {
        // Has the same paging contract as findTsLeaveList, 20 rows per page, but uses the travel
        // list endpoint. Both parse into LeaveOrTravelEntity, so leave and travel records share
        // one entity type.
        return RestRequest.Companion.<ResponseJson<BasePaging<LeaveOrTravelEntity>>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/findTsTravelList")
                .addBody("page", page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<LeaveOrTravelEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 删除请假
     *
     * @param id 请假ID
     * @return
     */
    public static Observable<ResponseJson> deleteTsLeave(String id) {
        // The TypeToken uses the raw ResponseJson type, so Gson gets no payload type. Callers can
        // read only the wrapper's status fields, not a typed result.
        return RestRequest.Companion.<ResponseJson>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/deleteTsLeave")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * 删除出差
     *
     * @param id 出差ID
     * @return
     */
    public static Observable<ResponseJson> deleteTsTravel(String id) {
        // Mirrors deleteTsLeave for travel records: the id goes in the body under the key id, and
        // the raw ResponseJson wrapper is parsed.
        return RestRequest.Companion.<ResponseJson>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/deleteTsTravel")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * 获取请假类型
     *
     * @return
     */
    public static Observable<ResponseJson<LeaveTypeEntity>> findTsLeaveType() {
        // Takes no arguments and returns a single LeaveTypeEntity rather than a list.
        return RestRequest.Companion.<ResponseJson<LeaveTypeEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/findTsLeaveType")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<LeaveTypeEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 获取出差详情
     *
     * @param id 出差id
     * @return
     */
    public static Observable<ResponseJson<LeaveOrTravelEntity>> findTsTravelInfo(String id) {
        // The id goes in the POST body, not the URL. The detail parses into the same
        // LeaveOrTravelEntity used by the travel list pages.
        return RestRequest.Companion.<ResponseJson<LeaveOrTravelEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/findTsTravelInfo")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<LeaveOrTravelEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 请假详情
     *
     * @param id 请假id
     * @return
     */
    public static Observable<ResponseJson<LeaveOrTravelEntity>> findTsLeaveInfo(String id) {
        // Has the same request shape as findTsTravelInfo, and only the endpoint path tells the two
        // calls apart.
        return RestRequest.Companion.<ResponseJson<LeaveOrTravelEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/findTsLeaveInfo")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<LeaveOrTravelEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 任务维度审核流提交-包括请假 ,出差数据提交
     *
     * @param id
     * @param keyId
     * @param bpmStatus
     * @param approvalContent
     * @param businessType
     * @return
     */
    public static Observable<ResponseJson<LeaveOrTravelEntity>> commitTsApproval(String id,
                                                                       String keyId,
                                                                       int bpmStatus,
                                                                       String approvalContent,
                                                                       int businessType) {
        // keyId is sent under businessId while id keeps its own key, so the call carries two
        // separate identifiers. bpmStatus and businessType are plain ints forwarded unchanged, and
        // nothing here checks what each value means. The response is parsed as a
        // LeaveOrTravelEntity.
        return RestRequest.Companion.<ResponseJson<LeaveOrTravelEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/commitTsApproval")
                .addBody("id", id)
                .addBody("businessId", keyId)
                .addBody("bpmStatus", bpmStatus)
                .addBody("approvalContent", approvalContent)
                .addBody("businessType", businessType)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<LeaveOrTravelEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 通过请假撤回按钮撤回流程
     *
     * @param id
     * @return
     */
    public static Observable<ResponseJson<Object>> cancelTsLeave(String id) {
        // This is the only GET in this class. The id is still added through addBody, so how it
        // reaches the server depends on how RestRequest handles body fields for GET. The payload
        // is parsed as a plain Object, so callers should check only the wrapper status.
        return RestRequest.Companion.<ResponseJson<Object>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/cancelTsLeave")
                .addBody("id", id)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 撤回开户等审核
     *
     * @param id
     * @param businessId
     * @return
     */
    public static Observable<ResponseJson<Object>> cancelStoreAudit(String id, String businessId) {
        // Sends both id and businessId in a POST body. As in cancelTsLeave, the result payload is
        // parsed as Object rather than a typed entity.
        return RestRequest.Companion.<ResponseJson<Object>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/cancelStoreAudit")
                .addBody("id", id)
                .addBody("businessId", businessId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 添加出差信息
     * @param startAddress
     * @param startTime
     * @param endTime
     * @param reason
     * @param isStay
     * @param endAddress
     * @param latitude
     * @param longitude
     * @param locationtype
     * @return
     */
    public static Observable<ResponseJson<Boolean>> addTsTravel(String startAddress,
                                                    String startTime,
                                                    String endTime,
                                                    String reason,
                                                    int isStay,
                                                    String endAddress,
                                                    double latitude,
                                                    double longitude,
                                                    int locationtype) {
        // Keys differ from the parameter names: startAddress goes as address, reason as
        // travelObjective, endAddress as gpsAddress, latitude as lat and longitude as lng. isStay
        // and locationtype are ints forwarded unchanged, and the coordinates are sent as numbers.
        return RestRequest.Companion.<ResponseJson<Boolean>>builder()
                .url("/sfaapi/sfaApi/tsWorkSignApiController/addTsTravel")
                .addBody("address", startAddress)
                .addBody("beginTime", startTime)
                .addBody("endTime", endTime)
                .addBody("isStay", isStay)
                .addBody("travelObjective", reason)
                .addBody("gpsAddress", endAddress)
                .addBody("lat", latitude)
                .addBody("lng", longitude)
                .addBody("locationType", locationtype)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 添加工作总结
     *
     * @param summaryType
     * @param currentContent
     * @param nextContent
     * @param protType
     * @return
     */
    public static Observable<ResponseJson> addTsWorkSummary(int summaryType,
                                                 String currentContent,
                                                 String nextContent,
                                                 int protType) {
        // Posts to tsWorkSummaryApiController rather than the work-sign controller. summaryType
        // and protType are ints forwarded unchanged, and the raw ResponseJson type means no typed
        // payload is parsed.
        return RestRequest.Companion.<ResponseJson>builder()
                .url("/sfaapi/sfaApi/tsWorkSummaryApiController/addTsWorkSummary")
                .addBody("summaryType", summaryType)
                .addBody("currentContent", currentContent)
                .addBody("nextContent", nextContent)
                .addBody("protType", protType)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * 历史总结列表
     *
     * @param createTime
     * @param page
     * @return
     */
    public static Observable<ResponseJson<BasePaging<WorkSummaryEntity>>> findHistoryList(String createTime,
                                                                                int page) {
        // Fetches pages of 20 WorkSummaryEntity records from the summary controller, with the
        // createTime string forwarded alongside the page number.
        return RestRequest.Companion.<ResponseJson<BasePaging<WorkSummaryEntity>>>builder()
                .url("/sfaapi/sfaApi/tsWorkSummaryApiController/findHistoryList")
                .addBody("currentContent", createTime)
                .addBody("page", page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<WorkSummaryEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 根据ID查询总结详情
     *
     * @param id
     * @return
     */
    public static Observable<ResponseJson<WorkSummaryEntity>> findWorkSummaryById(String id) {
        // Looks up one summary by the id posted in the body and parses it as a single
        // WorkSummaryEntity.
        return RestRequest.Companion.<ResponseJson<WorkSummaryEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkSummaryApiController/findWorkSummaryById")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<WorkSummaryEntity>>() {
                }.getType())
                .requestJson();
    }
}
