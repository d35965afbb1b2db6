/*
 * Holds the work-summary requests to AttendanceModel. Each method posts its payload to one
 * LiveData field on success and passes failures to sendError. PublishConclusionFragment observes
 * addSuccess after submitting, and WorkSummaryFragment observes workSummaryPage for its history
 * list.
 */
package com.biz.crm.ui.workconclusion;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.entity.WorkSummaryEntity;
import com.biz.crm.model.AttendanceModel;
import com.biz.http.BasePaging;

public class WorkSummaryViewModel extends BaseViewModel {
    public WorkSummaryViewModel() {
    }

    public MutableLiveData<Boolean> addSuccess = new MutableLiveData<>();

    public MutableLiveData<BasePaging<WorkSummaryEntity>> workSummaryPage = new MutableLiveData();
    public MutableLiveData<WorkSummaryEntity> workSummary = new MutableLiveData();

    /**
     * 发日报/周报/月报
     *
     * @param type          工作总结类型 0:日报. 1:周报. 2:月报
     * @param currentContent
     * @param nextContent
     * @param permissionType  可见范围
     */
    public void addTsWorkSummary(int type, String currentContent, String nextContent, int permissionType) {
        // permissionType is the visibility index picked in the publish form, from 0 to 2.
        submitRequest(AttendanceModel.addTsWorkSummary(type, currentContent, nextContent, permissionType), t -> {
            if (t.isOk()) {
                addSuccess.postValue(true);
            } else {
                sendError(t);
            }
        });
    }

    //工作总结历史记录分页
    public void findHistoryList(String keyWords, int page) {
        // Error responses leave workSummaryPage unchanged, so the list keeps the page it last
        // received.
        submitRequest(AttendanceModel.findHistoryList(keyWords, page), t -> {
            if(t.isOk()){
                workSummaryPage.postValue(t.obj);
            }else{
                sendError(t);
            }
        });
    }
    // 查询工作总结详情
    public void findWorkSummaryById(String id) {
        submitRequest(AttendanceModel.findWorkSummaryById(id), t -> {
            if(t.isOk()){
                workSummary.postValue(t.obj);
            }else{
                sendError(t);
            }
        });
    }
}
