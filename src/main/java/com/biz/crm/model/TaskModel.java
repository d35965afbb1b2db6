/*
 * Calls for work tasks: creating a task, listing and opening tasks, replying to one, submitting
 * it, and fetching the people who can be named as executor or copier. Each method builds a POST
 * through the RestRequest builder, registers a Gson TypeToken for the reply, and returns the
 * RxJava Observable from requestJson. Task ids are sent under id for detail and submission but
 * under workTaskId for replies.
 */
package com.biz.crm.model;

import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.RecipientEntity;
import com.biz.crm.entity.TaskEntity;
import com.biz.crm.entity.TaskListEntity;
import com.biz.crm.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;

public class TaskModel {


    /**
     * 添加任务
     */
    public static Observable<ResponseJson> addWorkTask(String remark, String taskContent, String executorBy,String executorName, String endTime, String copierBy,
                                                       String copierName, List<ImageEntity> imgList) {

        // Executor and copier each go out as two fields, a By value and a Name value, both taken
        // from the caller. endTime is passed as an unparsed string, and the reply has no typed
        // payload.
        return RestRequest.Companion.<ResponseJson>builder()
                .url("/sfaapi/sfaApi/tsWorkTasApiController/addWorkTask")
                .addBody("taskContent", taskContent)
                .addBody("executorBy", executorBy)
                .addBody("endTime", endTime)
                .addBody("executorName", executorName)
                .addBody("copierName", copierName)
                .addBody("imgList", imgList)
                .addBody("copierBy", copierBy)
                .addBody("remark", remark)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestJson();
    }

    /**
     * 提交任务
     */
    public static Observable<ResponseJson> commitWorkTask(String id, int taskStatus, List<ImageEntity> imgList) {

        // taskStatus is sent as the caller's int unchanged, together with the task id and any
        // images attached to the submission.
        return RestRequest.Companion.<ResponseJson>builder()
                .url("/sfaapi/sfaApi/tsWorkTasApiController/commitWorkTask")
                .addBody("id", id)
                .addBody("taskStatus", taskStatus)
                .addBody("imgList", imgList)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestJson();
    }

    /**
     * 回复任务
     */
    public static Observable<ResponseJson> replyTask(String workTaskId, List<ImageEntity> imgList, String replyContent, String replyBy) {

        // The task is named by workTaskId here, not id as in the other task calls, and the request
        // goes to the addWorkTaskReply path.
        return RestRequest.Companion.<ResponseJson>builder()
                .url("/sfaapi/sfaApi/tsWorkTasApiController/addWorkTaskReply")
                .addBody("workTaskId", workTaskId)
                .addBody("imgList", imgList)
                .addBody("replyContent", replyContent)
                .addBody("replyBy", replyBy)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestJson();
    }

    /**
     * 获取抄送人列表
     */
    public static Observable<ResponseJson<RecipientEntity>> getCopierByList() {

        // tmUserVo is sent as the literal text {}, and the payload parses as one RecipientEntity
        // rather than a list.
        return RestRequest.Companion.<ResponseJson<RecipientEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkTasApiController/getCopierByList")
                .addBody("tmUserVo", "{}")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<RecipientEntity>>(){}.getType())
                .requestJson();
    }

    /**
     * 获取执行人列表
     */

    public static Observable<ResponseJson<RecipientEntity>> getExecutorByList() {

        // Same body and reply type as getCopierByList; only the path differs.
        return RestRequest.Companion.<ResponseJson<RecipientEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkTasApiController/getExecutorByList")
                .addBody("tmUserVo", "{}")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<RecipientEntity>>(){}.getType())
                .requestJson();
    }

    /**
     * 获取任务详情
     */
    public static Observable<ResponseJson<TaskEntity>> getWorkTaskInfo(String id) {

        // Loads one task by id and types the payload as TaskEntity.
        return RestRequest.Companion.<ResponseJson<TaskEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkTasApiController/getWorkTaskInfo")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<TaskEntity>>(){}.getType())
                .requestJson();
    }

    /**
     * 获取任务列表
     */
    public static Observable<ResponseJson<TaskListEntity>> getWorkTaskList(int page,String phone) {

        // The phone argument is sent as executorBy, so the list is requested by that value. rows
        // is always 20, and only page varies.
        return RestRequest.Companion.<ResponseJson<TaskListEntity>>builder()
                .url("/sfaapi/sfaApi/tsWorkTasApiController/getWorkTaskList")
                .addBody("page", page)
                .addBody("executorBy",phone)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<TaskListEntity>>(){}.getType())
                .requestJson();
    }

}
