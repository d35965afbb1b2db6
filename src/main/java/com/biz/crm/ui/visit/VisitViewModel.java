/*
 * Wraps the visit screens' server calls. Each public method passes a request built by WorkModel or
 * StoreCheckModel to submitRequest. Its callback posts the response payload to one public LiveData
 * field on success, or hands the whole response to sendError otherwise. Screens start a request by
 * calling a method and read the result by observing the matching field. Only findTsDirectoryByCon
 * and findActDetailByCon share state: each stores its list in a field, and visitStepWrap is posted
 * only once both lists have arrived, in either order.
 */
package com.biz.crm.ui.visit;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.util.Pair;

import com.biz.base.BaseViewModel;
import com.biz.crm.entity.ActCheckEntity;
import com.biz.crm.entity.CheckSelectEntity;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.NavigationEntity;
import com.biz.crm.entity.NetConfigRowEntity;
import com.biz.crm.entity.StoreCheckListEntity;
import com.biz.crm.entity.TerminalEntity;
import com.biz.crm.entity.TodayVisitDoorEntity;
import com.biz.crm.entity.TsVisitNumEntity;
import com.biz.crm.entity.VisitInHistoryEntity;
import com.biz.crm.entity.VisitNoteEntity;
import com.biz.crm.entity.VisitObjEntity;
import com.biz.crm.entity.VisitRecordDetailEntity;
import com.biz.crm.entity.VisitRecordEntity;
import com.biz.crm.entity.VisitStepEntity;
import com.biz.crm.entity.VisitStepWrapEntity;
import com.biz.crm.model.StoreCheckModel;
import com.biz.crm.model.WorkModel;
import com.biz.http.BasePaging;
import com.biz.http.ResponseJson;

import java.util.List;

import rx.functions.Action1;

public class VisitViewModel extends BaseViewModel {
    public MutableLiveData<BasePaging<VisitObjEntity>> visitObjPage = new MutableLiveData<>();
    /**
     * Filled by getVisitClientList with a page of results; the map variant getVisitClientListMap
     * posts an unpaged list to visitObjTempList instead.
     */
    public MutableLiveData<BasePaging<VisitObjEntity>> visitObjTempPage = new MutableLiveData<>();
    public MutableLiveData<List<NavigationEntity>> visitObjTempList = new MutableLiveData<>();
    public MutableLiveData<BasePaging<VisitObjEntity>> historyVisitVisitPage = new MutableLiveData<>();
    public MutableLiveData<TsVisitNumEntity> tempVisitNumLiveData = new MutableLiveData<>();
    /**
     * Set only when both checkList and stepList are non-null; see findTsDirectoryByCon and
     * findActDetailByCon.
     */
    public MutableLiveData<VisitStepWrapEntity> visitStepWrap = new MutableLiveData<>();
    public MutableLiveData<List<NetConfigRowEntity>> configRowsHistory = new MutableLiveData<>();
    public MutableLiveData<VisitInHistoryEntity> visitInHistory = new MutableLiveData<>();
    /**
     * Pairs the saved record with the server's message text, so an observer gets both from one
     * update.
     */
    public MutableLiveData<Pair<StoreCheckListEntity,String>> saveTemporaryVisitNoteLiveData = new MutableLiveData<>();
    public MutableLiveData<VisitObjEntity> addLineTempSuccess = new MutableLiveData<>();
    /**
     * Like doSaveSuccess and saveCheckActSuccess, this only ever receives true; a failed save goes
     * to sendError and leaves the field untouched.
     */
    public MutableLiveData<Boolean> doSaveVisitInfoSuccess = new MutableLiveData<>();
    public MutableLiveData<Boolean> doSaveSuccess = new MutableLiveData<>();
    public MutableLiveData<BasePaging<TerminalEntity>> subordinatePage = new MutableLiveData<>();
    public MutableLiveData<Boolean> saveCheckActSuccess = new MutableLiveData<>();
    public MutableLiveData<ActCheckEntity> actCheck = new MutableLiveData<>();
    public MutableLiveData<BasePaging<VisitRecordEntity>> visitRecordPage = new MutableLiveData<>();
    public MutableLiveData<BasePaging<VisitRecordDetailEntity>> visitRecordDetailPage = new MutableLiveData<>();
    public MutableLiveData<TodayVisitDoorEntity> mTodayVisitDoor = new MutableLiveData<>();

    /**
     * Latest list from findActDetailByCon; stays null until that call first succeeds and is never
     * cleared afterwards.
     */
    List<ActCheckEntity> checkList;
    /**
     * Latest list from findTsDirectoryByCon, kept so it can be combined with checkList.
     */
    List<VisitStepEntity> stepList;

    /**
     * 已经拜访门店列表数据
     *
     * @param operationType  操作类型
     * @param currentTab     当前切换的Tab项
     * @param page           当前页码
     */
    public void getVisitNoteByCon(String operationType, String currentTab, int page, double currentLatitude, double currentLongitude) {
        // postValue hands the value to the main thread, so it is safe from whatever thread runs
        // this callback; if several pages are posted before the main thread runs, observers see
        // only the last one.
        submitRequest(WorkModel.getVisitNoteByCon(operationType, currentTab, page, currentLatitude, currentLongitude), t -> {
            if (t.isOk()) {
                visitObjPage.postValue(t.obj);
            } else {
                // On error visitObjPage is not posted, so observers keep the previous page.
                sendError(t);
            }
        });
    }
    //临拜拜访列表接口
    public void getVisitClientList(int page, String clientName, double currentLatitude, double currentLongitude,String deptCode,String salesCode, List<String> channelCodes, List<String> channelCodes2,CheckSelectEntity checkSelectEntity) {
        submitRequest(WorkModel.getVisitClientList(page, clientName, currentLatitude, currentLongitude, deptCode, salesCode, channelCodes, channelCodes2, checkSelectEntity), t -> {
            if (t.isOk()) {
                visitObjTempPage.postValue(t.obj);
            } else {
                sendError(t);
            }
        });
    }
    //临拜拜访列表接口（地图）
    public void getVisitClientListMap(String clientName, double currentLatitude, double currentLongitude, String deptCode,String salesCode, String tsTerminalTypeSubs, CheckSelectEntity checkSelectEntity) {
        // The type filter here is a single tsTerminalTypeSubs string, whereas the list endpoint
        // takes two channel code lists.
        submitRequest(WorkModel.getVisitClientListMap(clientName,currentLatitude, currentLongitude, deptCode ,salesCode,   tsTerminalTypeSubs, checkSelectEntity), t -> {
            if (t.isOk()) {
                // The map endpoint yields a plain list of NavigationEntity rather than a page of
                // VisitObjEntity.
                visitObjTempList.postValue(t.obj);
            } else {
                sendError(t);
            }
        });
    }


    /**
     * 历史拜访列表
     */
    public void findHistoryVisit(int page, String startDate, String endDate, String clientName, String groupCode) {
        submitRequest(WorkModel.findHistoryVisit(page, startDate, endDate, clientName, groupCode), t -> {
            if (t.isOk()) {
                historyVisitVisitPage.postValue(t.obj);
            } else {
                sendError(t);
            }
        });
    }

    public void getTemVisitNum() {
        // Same success and error split as the lambdas elsewhere, written out as an explicit
        // Action1 over ResponseJson<TsVisitNumEntity>; the request comes from the StoreCheckModel
        // singleton rather than WorkModel.
        submitRequest(StoreCheckModel.INSTANCE.getNewTerminalVisitNum(), new Action1<ResponseJson<TsVisitNumEntity>>() {
            @Override
            public void call(ResponseJson<TsVisitNumEntity> t) {
                if (t.isOk()) {
                    tempVisitNumLiveData.postValue(t.obj);
                } else {
                    sendError(t);
                }
            }
        });
    }
    //拜访跟新目录
    public void findTsDirectoryByCon(String clientCode, String clientType, String groupCode, String memberSortCode) {
        submitRequest(WorkModel.findTsDirectoryByCon(clientCode, clientType, groupCode, memberSortCode), t -> {
            if (t.isOk()) {
                // This endpoint returns a list, so objList is read instead of obj; the list
                // replaces any earlier one and is kept for later calls.
                stepList = t.objList;
                // Join point: the wrap is posted only if findActDetailByCon has already stored
                // checkList. Example: if this response arrives first, nothing is posted here and
                // the later findActDetailByCon success posts the pair. Because neither list is
                // cleared, calling this again posts the new steps together with the last
                // checkList.
                if (checkList != null) {
                    visitStepWrap.postValue(new VisitStepWrapEntity(checkList, stepList));
                }
            } else {
                sendError(t);
            }
        });
    }
    //查询拜访详情输入项
    public void getDirectoryInputHisDetail(String clientCode, String groupCode, String clientType) {
        submitRequest(WorkModel.getDirectoryInputHisDetail(clientCode, groupCode, clientType), t -> {
            if (t.isOk()) {
                // Also a list endpoint, so objList is read.
                configRowsHistory.postValue(t.objList);
            } else {
                sendError(t);
            }
        });
    }

    //查询上次拜访详情
    public void getVisitInfoHis(String orgId, String storeId, String visitId) {
        submitRequest(WorkModel.getVisitInfoHis(orgId, storeId, visitId), t -> {
            if (t.isOk()) {
                visitInHistory.postValue(t.obj);
            } else {
                sendError(t);
            }
        });
    }

    /**
     * 临拜数据保存
     *
     * @param tsDirectoryCode
     * @param clientName
     * @param contactPerson
     * @param phone
     * @param address
     */
    public void saveTemporaryVisitNote(String tsDirectoryCode, String clientName, String contactPerson,
                                       String phone, String address) {
        submitRequest(WorkModel.saveTemporaryVisitNote(tsDirectoryCode, clientName, contactPerson, phone, address), t -> {
            if (t.isOk()) {
                saveTemporaryVisitNoteLiveData.postValue(new Pair<>(t.obj,t.msg));
            } else {
                sendError(t);
            }
        });
    }

    public void addLineTemp(String code, String terminalName){
        submitRequest(WorkModel.addLineTemp(code, terminalName), t -> {
            if (t.isOk()) {
                // Posts the VisitObjEntity the server returned, not just a flag, so the observer
                // gets the added entry itself.
                addLineTempSuccess.postValue(t.obj);
            }else {
                sendError(t);
            }
        });
    }
    //上传拜访信息
    public void doSaveVisitInfo(VisitNoteEntity visitNoteEntity){
        submitRequest(WorkModel.doSaveVisitInfo(visitNoteEntity), t -> {
            if (t.isOk()) {
                // The response body is ignored; observers are told only that the upload succeeded.
                doSaveVisitInfoSuccess.postValue(true);
            }else {
                sendError(t);
            }
        });
    }



    //获取当前用户团队列表
    public void getDownUserByCon(int page) {
        submitRequest(WorkModel.getDownUserByCon(page), t -> {
            if (t.isOk()) {
                // The page is forwarded unchanged; which page to request next is up to the caller.
                subordinatePage.postValue(t.obj);
            } else {
                sendError(t);
            }
        });
    }

    //门店任务绩效详情
    public void findActDetailByCon(String terminalId, String actCode) {
            submitRequest(WorkModel.findActDetailByCon(terminalId, actCode), t -> {
                if (t.isOk()) {
                    // Mirror of findTsDirectoryByCon: stores the list, then posts the wrap only if
                    // stepList is already present. Whichever of the two calls succeeds second
                    // posts the combined entity.
                    checkList = t.objList;
                    if (stepList != null) {
                        visitStepWrap.postValue(new VisitStepWrapEntity(checkList, stepList));
                    }
                } else {
                    sendError(t);
                }
            });
    }

    //保存拜访信息
    public void doSave(String clientName, String phone, String contactPerson, String clientType,String remark, String address,String terminalId, String terminalCode, List<NetConfigRowEntity> netConfigRowEntityList) {
        // The client fields and the filled-in config rows are all handed to WorkModel.doSave to
        // build one request.
        submitRequest(WorkModel.doSave(clientName,phone,contactPerson,clientType,remark, address,terminalId, terminalCode, netConfigRowEntityList), t -> {
            if (t.isOk()) {
                doSaveSuccess.postValue(true);
            } else {
                sendError(t);
            }
        });
    }


    //拜访跟进保存任务绩效
    public void saveCheckAct(String terminalId, String actCode,String isCheck, String remark, String weekDay, List<ImageEntity> checkPicPaths) {
        // WorkModel.saveCheckAct builds the request from these values, including the picture
        // entries in checkPicPaths; only a success flag comes back.
        submitRequest(WorkModel.saveCheckAct(terminalId, actCode, isCheck, remark, weekDay, checkPicPaths), t -> {
            if (t.isOk()) {
                saveCheckActSuccess.postValue(true);
            } else {
                sendError(t);
            }
        });
    }

    //拜访跟进绩效详情
    public void getCheckActDetail(String clientCode, String actCode, String groupCode) {
        submitRequest(WorkModel.getCheckActDetail(clientCode, actCode, groupCode), t -> {
            if (t.isOk()) {
                actCheck.postValue(t.obj);
            } else {
                sendError(t);
            }
        });
    }

    //拜访记录
    public void queryVisitedInfo(int page, String clientCode) {
        submitRequest(WorkModel.queryVisitedInfo(page, clientCode), t -> {
            if (t.isOk()) {
                visitRecordPage.postValue(t.obj);
            } else {
                sendError(t);
            }
        });
    }

    //拜访记录详情
    public void queryVisitedInfoDetail(String visitNoteFlowId) {
        submitRequest(WorkModel.queryVisitedInfoDetail(visitNoteFlowId), t -> {
            if (t.isOk()) {
                // A paged result is posted even though the lookup is by a single visitNoteFlowId.
                visitRecordDetailPage.postValue(t.obj);
            } else {
                sendError(t);
            }
        });
    }

    public void isTodayVisitDoor(String orgId) {
        submitRequest(WorkModel.isTodayVisitDoor(orgId), t -> {
            if (t.isOk()) {
                // The payload is posted as received; reading it is left to the observer of
                // mTodayVisitDoor.
                mTodayVisitDoor.postValue(t.obj);
            } else {
                sendError(t);
            }
        });
    }
}
