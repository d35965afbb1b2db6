/*
 * Backs the report screens. Each public method sends one ReportModel request through
 * submitRequest, and its callback posts the response's obj to the matching LiveData when isOk is
 * true, or passes the whole response to sendError otherwise. Fragments observe the LiveData they
 * need and call the matching method, so one request always feeds exactly one LiveData. postValue
 * lets the callback set results from any thread.
 */
package com.biz.crm.ui.report;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.entity.CompetitiveInfoEntity;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.ProductEntity;
import com.biz.crm.entity.ReportEntity;
import com.biz.crm.entity.TerminalEntity;
import com.biz.crm.model.ReportModel;
import com.biz.http.BasePaging;

import java.util.List;
import java.util.Map;

public class ReportViewModel extends BaseViewModel {
    /**
     * Filled only by findTerminalList. The value is replaced on each successful call.
     */
    public MutableLiveData<BasePaging<TerminalEntity>> terminalPage = new MutableLiveData<>();
    //商品
    public MutableLiveData<BasePaging<ProductEntity>> productPage = new MutableLiveData<>();
    //竞品
    public MutableLiveData<BasePaging<CompetitiveInfoEntity>> competitiveInfoPage = new MutableLiveData<>();
    //上报成功
    public MutableLiveData<Boolean> addSuccess = new MutableLiveData<>();
    //历史上报记录
    public MutableLiveData<BasePaging<ReportEntity>> reportPage = new MutableLiveData<>();
    //上报详情
    public MutableLiveData<ReportEntity> reportInfo = new MutableLiveData<>();

    /**
     * Takes no arguments, so the terminal query has no search or paging input from callers.
     */
    public void findTerminalList() {
        submitRequest(ReportModel.findTerminalList(), json -> {
            if (json.isOk()) {
                terminalPage.postValue(json.obj);
            } else {
                sendError(json);
            }
        });

    }

    /**
     * The map goes to ReportModel unchanged. SelectProductFragment builds it with type, name and
     * code keys.
     */
    public void findProductInfoByPage(Map<String, Object> map) {
        submitRequest(ReportModel.findProductInfoByPage(map), json -> {
            if (json.isOk()) {
                productPage.postValue(json.obj);
            } else {
                sendError(json);
            }
        });
    }

    public void findCompetitiveInfoByPage(String searchKey) {
        submitRequest(ReportModel.findCompetitiveInfoByPage(searchKey), json -> {
            if (json.isOk()) {
                competitiveInfoPage.postValue(json.obj);
            } else {
                sendError(json);
            }
        });
    }

    /**
     * All fields and the three lists are forwarded unchanged to ReportModel. The only success
     * signal is addSuccess becoming true.
     */
    public void addDataReport(String terminalId, String visitId, String reportRemark, int type,
                              List<CompetitiveInfoEntity> competitiveInfoDTOS,
                              List<ProductEntity> productDTOS,
                              List<ImageEntity> imgUrlDTOS) {
        submitRequest(ReportModel.addDataReport(terminalId, visitId, reportRemark, type,
                competitiveInfoDTOS, productDTOS, imgUrlDTOS), json -> {
            if (json.isOk()) {
                addSuccess.postValue(true);
            } else {
                sendError(json);
            }
        });
    }

    public void findDataReportInfo(String id) {
        submitRequest(ReportModel.findDataReportInfo(id), json -> {
            if (json.isOk()) {
                reportInfo.postValue(json.obj);
            } else {
                sendError(json);
            }
        });
    }

    /**
     * type and searchKey are forwarded as given. ReportRecordFragment passes its intent type,
     * which is 0 by default.
     */
    public void findDataHistoryList(int type, String searchKey) {
        submitRequest(ReportModel.findDataHistoryList(type, searchKey), json -> {
            if (json.isOk()) {
                reportPage.postValue(json.obj);
            } else {
                sendError(json);
            }
        });
    }
}
