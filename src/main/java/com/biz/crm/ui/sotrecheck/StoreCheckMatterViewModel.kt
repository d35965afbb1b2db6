/*
 * Loads the data for one store check. A terminal lookup by a parameter map runs first, and on
 * success its visitId starts a second request for visit progress. The terminal info and the
 * progress list arrive through separate LiveData fields. An area code lookup by province and city
 * name runs on its own. Every failure is passed to sendError.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.AreaWithCodeEntity
import com.biz.crm.entity.PlanCheckMatterEntity
import com.biz.crm.entity.TerminalInfoEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.PlanCheckModel
import com.biz.crm.model.StoreCheckModel
import com.biz.crm.model.StoreModel
import rx.functions.Action1

class StoreCheckMatterViewModel : CommonViewModel() {

    var terminalInfoLiveData = MutableLiveData<TerminalInfoEntity>()


    /**门店检查
     * 获取终端信息和进展
     *
     * @param map
     */

    fun getTerminalInfoByStore(map: Map<String, Any>) {
        submitRequest(StoreCheckModel.getTerminalInfoByStore(map), Action1 {
            if (it.isOk) {
                terminalInfoLiveData.postValue(it.obj)
                // Progress is requested only after the terminal lookup succeeds. If obj or its
                // visitId is null, an empty string is sent as the visit id.
                getVisitProgress(it.obj?.visitId?:"")
            } else {
                sendError(it)
            }
        })
    }

    /**PlanCheckHome
     * 获取拜访进展
     */
    var ownFreesignConfigList = MutableLiveData<List<PlanCheckMatterEntity>>()
    fun getVisitProgress(visitId: String) {
        // The fixed first argument and the visitId go straight to PlanCheckModel, and the
        // resulting list is posted to ownFreesignConfigList.
        submitRequest(PlanCheckModel.getVisitProgress("0", visitId), Action1 {
            if (it.isOk) {
                ownFreesignConfigList.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    //模糊搜索获取地址编码
    val mAreaWithCodeEntity = MutableLiveData<AreaWithCodeEntity?>()
     fun getAreaCodeByName(provinceName: String?, cityName: String?) {
        // Only province and city names go into the search; the last two arguments are always empty
        // strings, and null names are forwarded as given.
        submitRequest(StoreModel.getAreaCodeByName(provinceName, cityName, "", ""), Action1 {
            if (it.isOk) {
                mAreaWithCodeEntity.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }
}
