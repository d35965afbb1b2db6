/*
 * Backs the store check list screens. Each method sends one StoreCheckModel request through
 * submitRequest and, on success, posts the response payload into its own LiveData field for the UI
 * to observe; failed responses go to sendError instead. The exception is checkTerminalActive,
 * which posts every outcome. Two query objects hold the filter state: entity is shared by the
 * check list and the map request, and hisEntity serves the history list. Callers must set fields
 * on the matching query object before calling the method that sends it.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.BrandEntity
import com.biz.crm.entity.DoorCheckListEntity
import com.biz.crm.entity.NavigationEntity
import com.biz.crm.entity.StoreCheckListQueryEntity
import com.biz.crm.entity.TsVisitNumEntity
import com.biz.crm.model.StoreCheckModel
import com.biz.http.BasePaging
import rx.functions.Action1

class StoreCheckListViewModel : BaseViewModel() {

    /**
     * 验证终端是否激活
     */
    var isVisitLiveData = MutableLiveData<Pair<Boolean,String?>>()

    /**
     * Posts the ok flag and message as a pair whether or not the call succeeded and never calls
     * sendError, so observers must check the first value to tell activation from failure.
     */
    fun checkTerminalActive(id : String?) {
        submitRequest(StoreCheckModel.checkTerminalActive(id), Action1 {
            isVisitLiveData.postValue(Pair(it.isOk,it.msg))
        })

    }

    /**门店检查Home
     * 获取终端拜访次数
     */
    var tsVisitNumInfoLiveData = MutableLiveData<TsVisitNumEntity>()

    fun getTsVisitNumInfo() {
        submitRequest(StoreCheckModel.getTerminalCheckNum(), Action1 {
            if (it.isOk) {
                tsVisitNumInfoLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }


    /**门店检查Home
     * 所有品牌
     */
    var storeCheckBrand = MutableLiveData<List<BrandEntity?>>()
    fun storeCheckBrand() {
        submitRequest(StoreCheckModel.storeCheckBrand(), Action1 {
            if (it.isOk) {
                // Posts objList, the list form of the response, rather than obj.
                storeCheckBrand.postValue(it.objList)
            } else {
                sendError(it)
            }
        })
    }


    /**门店检查Home
     * 门店检查列表
     */
    var entity = StoreCheckListQueryEntity()
    var storeCheckPage = MutableLiveData<BasePaging<DoorCheckListEntity>>()
    fun storeCheckList() {
        // Sends the shared entity, the same object getDoorCheckListMap sends, so both requests use
        // whatever filters are currently set on it.
        submitRequest(StoreCheckModel.doorCheckList(entity), Action1 {
            if (it.isOk) {
                storeCheckPage.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }


    var storeCheckList = MutableLiveData<List<NavigationEntity>>()
    fun getDoorCheckListMap() {
        // Uses the same entity as storeCheckList but posts a list of NavigationEntity instead of a
        // page.
        submitRequest(StoreCheckModel.getDoorCheckListMap(entity), Action1 {
            if (it.isOk) {
                storeCheckList.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }


    /**门店检查Home
     * 门店提交历史列表
     */
    var hisEntity = StoreCheckListQueryEntity()
    var storeCheckHisList = MutableLiveData<BasePaging<DoorCheckListEntity>>()
    fun getDoorCheckHisList() {
        // Sends hisEntity, kept apart from entity so that filters on the history list do not
        // change the main check list requests.
        submitRequest(StoreCheckModel.getDoorCheckHisList(hisEntity), Action1 {
            if (it.isOk) {
                storeCheckHisList.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }
}
