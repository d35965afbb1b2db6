/*
 * Calls for data reports on terminals: choosing a terminal, finding own or competing products,
 * submitting a report, and reading past reports. Every method builds a POST through the
 * RestRequest builder and returns an RxJava Observable, whose reply Gson parses through the given
 * TypeToken. The product and competitor types returned here are the same ones addDataReport takes
 * for proList and comList. dataType links submission and history: addDataReport sends it from
 * reportType, and findDataHistoryList filters by it.
 */
package com.biz.crm.model;

import com.biz.crm.entity.CompetitiveInfoEntity;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.ProductEntity;
import com.biz.crm.entity.ReportEntity;
import com.biz.crm.entity.TerminalEntity;
import com.biz.crm.net.RestRequest;
import com.biz.http.BasePaging;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ReportModel {
    //查询门店列表
    public static Observable<ResponseJson<BasePaging<TerminalEntity>>> findTerminalList() {
        // Sends param as the literal two-character text {} rather than an empty map, so the body
        // always holds exactly that one field.
        return RestRequest.Companion.<ResponseJson<BasePaging<TerminalEntity>>>builder()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findTerminalList")
                .addBody("param", "{}")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<TerminalEntity>>>(){}.getType())
                .requestJson();
    }

    //查询产品列表
    public static Observable<ResponseJson<BasePaging<ProductEntity>>> findProductInfoByPage(Map<String, Object> params) {
        return RestRequest.Companion.<ResponseJson<BasePaging<ProductEntity>>>builder()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findProductInfoByPage")
                .addBody(params)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ProductEntity>>>(){}.getType())
                .requestJson();
    }

    //查询竞品信息
    public static Observable<ResponseJson<BasePaging<CompetitiveInfoEntity>>> findCompetitiveInfoByPage(String keyword) {
        // Reuses the findProductInfoByPage path with productInfoType fixed at 30, and parses the
        // page as CompetitiveInfoEntity instead of ProductEntity.
        return RestRequest.Companion.<ResponseJson<BasePaging<CompetitiveInfoEntity>>>builder()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findProductInfoByPage")
                .addBody("productInfoName", keyword)
                .addBody("productInfoType", "30")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<CompetitiveInfoEntity>>>(){}.getType())
                .requestJson();
    }

    //查看数据汇报详情
    public static Observable<ResponseJson<ReportEntity>> findDataReportInfo(String id) {
        return RestRequest.Companion.<ResponseJson<ReportEntity>>builder()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findDataReportInfo")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ReportEntity>>(){}.getType())
                .requestJson();
    }

    //查询历史汇报单据
    public static Observable<ResponseJson<BasePaging<ReportEntity>>> findDataHistoryList(int dataType, String terminalName) {
        // dataType is the same number addDataReport sends from reportType, so history can be
        // filtered by the kind of report submitted. No page or rows field is sent.
        return RestRequest.Companion.<ResponseJson<BasePaging<ReportEntity>>>builder()
                .url("/sfaapi/sfaApi/tsDataReportApiController/findDataHistoryList")
                .addBody("dataType", dataType)
                .addBody("terminalName", terminalName)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ReportEntity>>>(){}.getType())
                .requestJson();
    }

    //提交一份汇报单
    public static Observable<ResponseJson> addDataReport(String terminalName, String terminalCode, String reportRemark, int reportType,
                                                         List<CompetitiveInfoEntity> keys,
                                                         List<ProductEntity> reportGoodsList,
                                                         List<ImageEntity> picKeyModels) {
        // Argument names differ from body keys: reportType goes out as dataType, reportRemark as
        // remark, keys as comList, reportGoodsList as proList, and picKeyModels as picList.
        return RestRequest.Companion.<ResponseJson>builder()
                .url("/sfaapi/sfaApi/tsDataReportApiController/addDataReport")
                .addBody("terminalName", terminalName)
                .addBody("terminalCode", terminalCode)
                .addBody("dataType", reportType)
                .addBody("remark", reportRemark)
                .addBody("comList", keys)
                .addBody("proList", reportGoodsList)
                .addBody("picList", picKeyModels)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestJson();

    }

}
