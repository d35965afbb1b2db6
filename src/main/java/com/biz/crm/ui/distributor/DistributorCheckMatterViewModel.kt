/*
 * Wraps each PlanCheckModel request for one visit or customer in submitRequest and routes the
 * callback's outcome to a matching LiveData field. Every callback follows the same pattern: if the
 * response is OK, it posts the payload or the whole response; otherwise sendError(r) reports the
 * failure and leaves the field untouched. Because postValue is used, callbacks may run off the
 * main thread, and if two posts happen before dispatch, only the later value reaches observers.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.BusyCheckEntity
import com.biz.crm.entity.DistributionChatEntity
import com.biz.crm.entity.PlanCheckMatterEntity
import com.biz.crm.model.PlanCheckModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class DistributorCheckMatterViewModel : BaseViewModel() {
    /**
     * Receives r.obj from getVisitProgress, a MutableList exposed to observers as a read-only
     * List.
     */
    var ownFreesignConfigList: MutableLiveData<List<PlanCheckMatterEntity>> = MutableLiveData()
    /**
     * Holds the whole ResponseJson instead of just obj, so observers can read the flag together
     * with the rest of the response.
     */
    var isCanScanLiveData: MutableLiveData<ResponseJson<Boolean>> = MutableLiveData()
    /**
     * Like isCanScanLiveData, this keeps the full response rather than extracting obj.
     */
    var hasCustomerInventoryInfoLiveData: MutableLiveData<ResponseJson<String>> = MutableLiveData()
    /**
     * Only ever posted true, as a success signal; failures reach observers through sendError
     * instead.
     */
    var commitChatLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var chatDetailLiveData: MutableLiveData<DistributionChatEntity> = MutableLiveData()
    var checkBusyLiveData: MutableLiveData<Any> = MutableLiveData()
    var findBusyLiveData: MutableLiveData<BusyCheckEntity> = MutableLiveData()

    //获取拜访
    fun getVisitProgress(visitId: String) {
        // The first argument is always the literal "2"; only visitId varies between calls.
        val observable = PlanCheckModel.getVisitProgress("2", visitId)
        submitRequest(observable, object : Action1<ResponseJson<List<PlanCheckMatterEntity>>> {
            override fun call(r: ResponseJson<List<PlanCheckMatterEntity>>) {
                if (r.isOk()) {
                    ownFreesignConfigList.postValue(r.obj)
                } else {
                    sendError(r)
                }
            }

        })
    }

    //门店盘点验证是否扫码
    fun isCanScan(map: Map<String, Any>) {
        val observable = PlanCheckModel.isCanScan(map)
        // The map is forwarded unchanged, so its keys must match what PlanCheckModel.isCanScan
        // expects.
        submitRequest(observable, object : Action1<ResponseJson<Boolean>> {
            override fun call(r: ResponseJson<Boolean>) {
                if (r.isOk()) {
                    isCanScanLiveData.postValue(r)
                } else {
                    sendError(r)
                }
            }
        })
    }

    //是否已经存在客户库存
    fun hasCustomerInventoryInfo(customerCode: String?, inventoryDate: String?) {
        // Both arguments may be null and are passed through without checks.
        val o = PlanCheckModel.hasCustomerInventoryInfo(customerCode, inventoryDate)
        submitRequest(o, object : Action1<ResponseJson<String>> {
            override fun call(r: ResponseJson<String>) {
                if (r.isOk()) {
                    hasCustomerInventoryInfoLiveData.postValue(r)
                } else {
                    sendError(r)
                }
            }
        })
    }

    //提交交流
    fun commitDistributorChat(id: String?, visitId: String, chatPic: String) {
        val o = PlanCheckModel.commitDistributorChat(id, visitId, chatPic)
        // The response body is discarded; only success or failure matters here.
        submitRequest(o, object : Action1<ResponseJson<Any>> {
            override fun call(r: ResponseJson<Any>) {
                if (r.isOk()) {
                    commitChatLiveData.postValue(true)
                } else {
                    sendError(r)
                }
            }
        })
    }

    fun getDistributorChat(visitId: String) {
        val o = PlanCheckModel.getDistributorChat(visitId)
        submitRequest(o, object : Action1<ResponseJson<DistributionChatEntity>> {
            override fun call(r: ResponseJson<DistributionChatEntity>) {
                if (r.isOk()) {
                    chatDetailLiveData.postValue(r.obj)
                } else {
                    sendError(r)
                }
            }
        })
    }


    /**
     * isComplete is required, while id, checkResult and checkPic may be null; all five are
     * forwarded unchanged.
     */
    fun checkBusyRobTerminal(visitId: String, id: String?, isComplete: String, checkResult: String?, checkPic: String?) {
        val o = PlanCheckModel.checkBusyRobTerminal(visitId, id, isComplete, checkResult, checkPic)
        submitRequest(o, object : Action1<ResponseJson<Any>> {
            override fun call(r: ResponseJson<Any>) {
                if (r.isOk()) {
                    // Posts obj typed as Any, so observers must cast it themselves.
                    checkBusyLiveData.postValue(r.obj)
                } else {
                    sendError(r)
                }
            }
        })
    }

    /**
     * On success, posts the BusyCheckEntity for visitId to findBusyLiveData, a field that
     * checkBusyRobTerminal never writes.
     */
    fun findBusyRobTerminalCheck(visitId:String){
        val o = PlanCheckModel.findBusyRobTerminalCheck(visitId)
        submitRequest(o, object : Action1<ResponseJson<BusyCheckEntity>> {
            override fun call(r: ResponseJson<BusyCheckEntity>) {
                if (r.isOk()) {
                    findBusyLiveData.postValue(r.obj)
                } else {
                    sendError(r)
                }
            }
        })
    }
}
