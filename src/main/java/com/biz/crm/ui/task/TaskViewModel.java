/*
 * Wraps the TaskModel task requests for the task screens. Each method submits one request; on
 * success it posts the payload or true to its own LiveData, and otherwise hands the response to
 * sendError. postValue lets the callbacks run off the main thread, and observers receive the value
 * on the main thread.
 */
package com.biz.crm.ui.task;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.RecipientEntity;
import com.biz.crm.entity.TaskEntity;
import com.biz.crm.entity.TaskListEntity;
import com.biz.crm.model.TaskModel;

import java.util.List;

/**
 * description:任务管理
 */

public class TaskViewModel extends BaseViewModel {

    /**
     * Set only by addWorkTask.
     */
    public MutableLiveData<Boolean> addSuccess = new MutableLiveData<>();
    /**
     * Shared by commitWorkTask and replyTask, so an observer cannot tell which of the two
     * succeeded.
     */
    public MutableLiveData<Boolean> updateSuccess = new MutableLiveData<>();
    /**
     * Holds the copier list; recipientList2 below holds the executor list.
     */
    public MutableLiveData<List<RecipientEntity>> recipientList = new MutableLiveData<>();
    public MutableLiveData<List<RecipientEntity>> recipientList2 = new MutableLiveData<>();
    public MutableLiveData<TaskEntity> taskEntity = new MutableLiveData<>();
    public MutableLiveData<TaskListEntity> taskPage = new MutableLiveData<>();
    public MutableLiveData<Integer> unreadCountLiveData = new MutableLiveData<>();


    //新建工作任务
    public void addWorkTask(String remark, String endTime, String executor, String copier
            , String creator, String workContent, String status, List<ImageEntity> imgList) {
        // All fields are passed to TaskModel unchanged; the status is a String here, unlike the
        // int taskStatus in commitWorkTask.
        submitRequest(TaskModel.addWorkTask(remark, endTime, executor, copier,
                creator, workContent, status, imgList), response -> {
            if (response.isOk()) {
                addSuccess.postValue(true);
            } else {
                sendError(response);
            }
        });
    }

    //提交工作任务
    public void commitWorkTask(String id, int taskStatus, List<ImageEntity> imgList) {
        // The id and status go through unchanged; the detail screen always sends status 1 together
        // with the copied images.
        submitRequest(TaskModel.commitWorkTask(id, taskStatus, imgList), response -> {
            if (response.isOk()) {
                updateSuccess.postValue(true);
            } else {
                sendError(response);
            }
        });
    }

    //回复工作任务
    public void replyTask(String id, List<ImageEntity> imgList, String replyContent, String replyBy) {
        submitRequest(TaskModel.replyTask(id, imgList, replyContent, replyBy), response -> {
            if (response.isOk()) {
                updateSuccess.postValue(true);
            } else {
                sendError(response);
            }
        });
    }

    //获取抄送人列表
    public void getCopierByList() {
        submitRequest(TaskModel.getCopierByList(), response -> {
            if (response.isOk()) {
                recipientList.postValue(response.objList);
            } else {
                sendError(response);
            }
        });
    }

    //获取执行人列表
    public void getExecutorByList() {
        submitRequest(TaskModel.getExecutorByList(), response -> {
            if (response.isOk()) {
                recipientList2.postValue(response.objList);
            } else {
                sendError(response);
            }
        });
    }

    //获取工作任务详情
    public void getWorkTaskInfo(String id) {
        submitRequest(TaskModel.getWorkTaskInfo(id), response -> {
            if (response.isOk()) {
                // response.obj may be posted as null, and the detail screen ignores a null task.
                taskEntity.postValue(response.obj);
            } else {
                sendError(response);
            }
        });
    }

    //获取工作任务列表
    public void getWorkTaskList(int currentpage, String searchCondition) {
        // The page number and search condition pass through as given; an empty condition is what
        // the list sends for an unfiltered tab.
        submitRequest(TaskModel.getWorkTaskList(currentpage, searchCondition), response -> {
            if (response.isOk()) {
                taskPage.postValue(response.obj);
            } else {
                sendError(response);
            }
        });
    }
}
