/*
 * Connects the attendance screens to AttendanceModel. Each public method takes an rx Observable from
 * the model and hands it to the inherited submitRequest. The callback then either posts the
 * payload or a success flag into one of the public MutableLiveData fields, or passes the failed
 * response to sendError. Fragments observe these fields, so the only state kept here is the last
 * value each field holds. Sign-in and travel submission refuse to send a request when no
 * BDLocation is given.
 */
package com.biz.crm.ui.attendance;

import android.arch.lifecycle.MutableLiveData;

import com.baidu.location.BDLocation;
import com.biz.base.BaseViewModel;
import com.biz.crm.entity.AttendanceEntity;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.LeaveOrTravelEntity;
import com.biz.crm.entity.LeaveTypeEntity;
import com.biz.crm.entity.SignTypeGroupEntity;
import com.biz.crm.model.AttendanceModel;
import com.biz.http.BasePaging;
import com.biz.http.ResponseJson;

import java.util.List;

import rx.Observable;

/**
 * Each field carries one kind of result. postValue is used because the request callbacks may run
 * off the main thread. LiveData then hands only the latest posted value to active observers, so
 * rapid repeated calls can collapse into one notification.
 */
public class AttendanceViewModel extends BaseViewModel {
    /**
     * Set to true only by sign after a successful response; ClockInAddFragment closes itself when
     * it fires.
     */
    public MutableLiveData<Boolean> asignSuccess = new MutableLiveData<>();
    public MutableLiveData<Boolean> addTsLeaveSuccess = new MutableLiveData<>();
    public MutableLiveData<List<SignTypeGroupEntity>> ownFreesignConfigList = new MutableLiveData<>();
    public MutableLiveData<BasePaging<LeaveOrTravelEntity>> leavePage = new MutableLiveData<>();
    public MutableLiveData<BasePaging<AttendanceEntity>> attendancePage = new MutableLiveData<>();
    public MutableLiveData<BasePaging<LeaveOrTravelEntity>> travelPage = new MutableLiveData<>();
    public MutableLiveData<BasePaging<LeaveOrTravelEntity>> approvalPage = new MutableLiveData<>();
    public MutableLiveData<BasePaging<LeaveOrTravelEntity>> approvalPageNew = new MutableLiveData<>();
    /**
     * Holds the list position the caller passed to deleteTsLeave, not a flag, so the observer
     * knows which row to drop.
     */
    public MutableLiveData<Integer> delTsLeaveSuccess = new MutableLiveData<>();
    public MutableLiveData<Integer> deleteTsTravelSuccess = new MutableLiveData<>();
    /**
     * Shared by findTsTravelInfo and findTsLeaveInfo, so an observer sees whichever detail request
     * completed last.
     */
    public MutableLiveData<LeaveOrTravelEntity> leaveOrTravelEntity = new MutableLiveData<>();
    public MutableLiveData<Boolean> commitTsApprovalSuccess = new MutableLiveData<>();
    public MutableLiveData<Boolean> cancelTsLeaveLiveData = new MutableLiveData<>();
    public MutableLiveData<List<LeaveTypeEntity>> leaveTypeList = new MutableLiveData<>();
    public MutableLiveData<Boolean> addTsTravelSuccess = new MutableLiveData<>();

    //签到
    public void sign(List<ImageEntity> entities,
                     BDLocation location,
                     String remark,
                     String typeGroupName,
                     String typeName, String visitId) {
        // The address, coordinates, location type and city are all read from the fix, so with no
        // fix an error message is sent and no request is made.
        if (location == null) {
            sendError("请先定位");
            return;
        }

        // The fix is flattened into separate arguments, with city placed after the type names;
        // visitId is passed as given and may be null when the caller has none.
        Observable<ResponseJson<Boolean>> single = AttendanceModel.sign(entities,
                location.getAddrStr(),
                location.getLatitude(),
                location.getLongitude(),
                location.getLocType(),
                remark,
                typeGroupName,
                typeName,
                location.getCity(),
                visitId
        );
        // A successful sign carries no payload that is read; only true is posted.
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                asignSuccess.postValue(true);

            } else {
                sendError(responseJson);
            }
        });
    }

    //提交请假单
    public void addTsLeave(String beginTime,
                           String endTime,
                           String leaveType,
                           String remark) {
        Observable<ResponseJson<Boolean>> single = AttendanceModel.addTsLeave(beginTime, endTime, leaveType, remark);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                addTsLeaveSuccess.postValue(true);
            } else {
                sendError(responseJson);
            }
        });
    }

    //获取可签到的范围
    public void findOwnFreesignConfig() {
        Observable<ResponseJson<SignTypeGroupEntity>>
                single = AttendanceModel.findOwnFreesignConfig();
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                // List payloads are read from objList, while paged and single-object payloads
                // below come from obj.
                ownFreesignConfigList.postValue(responseJson.objList);
            } else {
                sendError(responseJson);
            }
        });
    }

    //查询请假列表
    public void findTsLeaveList(int page) {
        // The page number is passed through unchanged; the caller tracks which page it asked for,
        // to decide between replacing and appending.
        Observable<ResponseJson<BasePaging<LeaveOrTravelEntity>>> single = AttendanceModel.findTsLeaveList(page);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                leavePage.postValue(responseJson.obj);
            } else {
                sendError(responseJson);
            }
        });
    }

    //查询考勤历史记录
    public void findHistoryWorkSign(String startDate, String endDate, int page) {
        // The date strings go to the model unparsed, so their format is whatever the model and
        // server accept.
        Observable<ResponseJson<BasePaging<AttendanceEntity>>> single = AttendanceModel.findHistoryWorkSign(startDate, endDate, page);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                attendancePage.postValue(responseJson.obj);
            } else {
                sendError(responseJson);
            }
        });
    }

    //查询出差申请记录
    public void findTsTravelList(int page) {
        Observable<ResponseJson<BasePaging<LeaveOrTravelEntity>>> single = AttendanceModel.findTsTravelList(page);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                travelPage.postValue(responseJson.obj);
            } else {
                sendError(responseJson);
            }
        });
    }

    public void findTsApprovalList(int approvalType,
                                   int type,
                                   String beginTime,
                                   String endTime) {
        // Both approvalType and type are forwarded together with the time range; the paged result
        // goes into approvalPage.
        Observable<ResponseJson<BasePaging<LeaveOrTravelEntity>>> single = AttendanceModel.findTsApprovalList(approvalType, type, beginTime, endTime);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                approvalPage.postValue(responseJson.obj);
            } else {
                sendError(responseJson);
            }
        });
    }

    public void findTsApprovalListNew(int approvalType,
            String beginTime,
            String endTime) {
        Observable<ResponseJson<BasePaging<LeaveOrTravelEntity>>> single = AttendanceModel.findTsApprovalListNew(approvalType, beginTime, endTime);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                // Results go into approvalPage, the same field findTsApprovalList fills, so an
                // observer of approvalPage sees whichever of the two queries answered last.
                approvalPage.postValue(responseJson.obj);
            } else {
                sendError(responseJson);
            }
        });
    }

    //删除请假申请
    public void deleteTsLeave(String id, int position) {
        Observable<ResponseJson> single = AttendanceModel.deleteTsLeave(id);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                // Echoes the caller's position back only after the server confirms the delete, so
                // the row stays if deletion fails.
                delTsLeaveSuccess.postValue(position);
            } else {
                sendError(responseJson);
            }
        });
    }

    //删除出差申请
    public void deleteTsTravel(String id, int position) {
        Observable<ResponseJson> single = AttendanceModel.deleteTsTravel(id);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                // Same pattern as deleteTsLeave: the position is posted only on success.
                deleteTsTravelSuccess.postValue(position);
            } else {
                sendError(responseJson);
            }
        });
    }

    public void findTsTravelInfo(String id) {
        Observable<ResponseJson<LeaveOrTravelEntity>>
                single = AttendanceModel.findTsTravelInfo(id);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                leaveOrTravelEntity.postValue(responseJson.obj);
            } else {
                sendError(responseJson);
            }
        });
    }

    public void commitTsApproval(String id,
                                 String applyId,
                                 int approvalType,
                                 String remark,
                                 int approvalStatus) {
        Observable<ResponseJson<LeaveOrTravelEntity>>
                single = AttendanceModel.commitTsApproval(id, applyId, approvalType, remark, approvalStatus);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                commitTsApprovalSuccess.postValue(true);
            } else {
                sendError(responseJson);
            }
        });
    }

    //撤销请假申请
    public void cancelTsLeave(String applyId) {
        Observable<ResponseJson<Object>>
                single = AttendanceModel.cancelTsLeave(applyId);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                // Only true is ever posted; failures go through sendError instead.
                cancelTsLeaveLiveData.postValue(true);
            } else {
                sendError(responseJson);
            }
        });
    }

    //查询请假详情
    public void findTsLeaveInfo(String applyId) {
        Observable<ResponseJson<LeaveOrTravelEntity>>
                single = AttendanceModel.findTsLeaveInfo(applyId);
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                leaveOrTravelEntity.postValue(responseJson.obj);
            } else {
                sendError(responseJson);
            }
        });
    }

    //请假类型
    public void findTsLeaveType() {
        Observable<ResponseJson<LeaveTypeEntity>>
                single = AttendanceModel.findTsLeaveType();
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                // The leave types arrive as objList, not inside a paging wrapper.
                leaveTypeList.postValue(responseJson.objList);
            } else {
                sendError(responseJson);
            }
        });
    }

    public void addTsTravel(String beginTime,
                            String endTime,
                            String destination,
                            String reason,
                            int travelType,
                            BDLocation location) {

        // Same guard as sign: without a fix no travel request is sent.
        if (location == null) {
            sendError("请先定位");
            return;
        }

        // Unlike sign, the travel request sends address, latitude, longitude and location type but
        // not the city.
        Observable<ResponseJson<Boolean>>
                single = AttendanceModel.addTsTravel(beginTime, endTime, destination, reason, travelType, location.getAddrStr(), location.getLatitude(), location.getLongitude(), location.getLocType());
        submitRequest(single, responseJson -> {
            if (responseJson.isOk()) {
                addTsTravelSuccess.postValue(true);
            } else {
                sendError(responseJson);
            }
        });
    }

}
