/*
 * Fetches dictionaries, store levels, sub-channels, fee types, customer and user matches and the
 * supervision check configuration for a check-selection screen, and uploads the chosen selections.
 * Every method passes a CommonModel request to submitRequest with a callback. On success the
 * callback posts the payload to one LiveData field for the screen to observe, and on failure it
 * passes the response to sendError. Results are posted with postValue, so callbacks may run off
 * the main thread, and several posts made before the main thread runs deliver only the last value.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.FilterEntity
import com.biz.crm.entity.SupervisionCheckEntity
import com.biz.crm.model.CommonModel
import com.biz.crm.model.CommonViewModel
import com.biz.http.ResponseJson

import rx.functions.Action1

class CheckSelectViewModel : CommonViewModel() {
    /**
     * Holds the dictionary path together with its entries, because every dictionary code requested
     * through getDataDicByDictTypePath lands in this one LiveData and observers need the path to
     * tell the results apart.
     */
    var dictTypeLiveData = MutableLiveData<Pair<String, List<DictTypeEntity>>>()
    var topStoreLevelEntity = MutableLiveData<List<DictTypeEntity>?>()//门店级别
    var subChannelLiveData2 = MutableLiveData<List<DictTypeEntity>>()//子渠道
    var dicParamLiveData = MutableLiveData<List<DictTypeEntity>>()
    var feeTypeLiveData = MutableLiveData<List<DictTypeEntity>>()
    /**
     * Shared by the customer and user searches; the first element is "customer" or "user" so that
     * an observer can route the list to the right place.
     */
    var filterLiveData =  MutableLiveData<Pair<String, List<FilterEntity>?>>()
    var supervisionCheckData = MutableLiveData<SupervisionCheckEntity>()

    /**
     * 获取标准字典，指定字典code
     */
    fun getDataDicByDictTypePath(path:String) {
        submitRequest(CommonModel.getDataDicByDictType(path), Action1<ResponseJson<List<DictTypeEntity>>> {
            if (it.isOk) {
                val pair = Pair(path, it.obj)
                dictTypeLiveData.postValue(pair)
            } else {
                sendError(it)
            }
        })
    }

    fun getStoreLevel() {
        submitRequest(CommonModel.getStoreLevel(), Action1<ResponseJson<List<DictTypeEntity>>> {
            if (it.isOk) {
                topStoreLevelEntity.postValue(it.obj)
            } else {
                // Only the message text is forwarded here, whereas the other methods pass the
                // whole response to sendError.
                sendError(it.message)
            }
        })
    }

    fun getDataDicByParentIds(ids: String) {
        submitRequest(CommonModel.getDataDicByParentIds(ids), Action1<ResponseJson<List<DictTypeEntity>>> {
            if (it.isOk) {
                subChannelLiveData2.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    /**
     * 指定字典
     */
    fun getDictParam() {
        // This response is typed on a single entity, so the list is read from objList rather than
        // obj.
        submitRequest(CommonModel.getDictParam(), Action1<ResponseJson<DictTypeEntity>> {
            if (it.isOk) {
                dicParamLiveData.postValue(it.objList)
            } else {
                sendError(it)
            }
        })
    }

    /**
     * 获取费用类型
     */
    fun getFeeTypeCondition() {
        submitRequest(CommonModel.getFeeTypeCondition(), Action1<ResponseJson<DictTypeEntity>> {
            if (it.isOk) {
                feeTypeLiveData.postValue(it.objList)
            } else {
                sendError(it)
            }
        })
    }

    fun findCustomerByName(path: String) {
        submitRequest(CommonModel.findCustomerByName(path), Action1<ResponseJson<FilterEntity>> {
            if (it.isOk) {
                filterLiveData.postValue("customer" to it.objList)
            } else {
                sendError(it)
            }
        })
    }

    fun findUserByName(path: String) {
        submitRequest(CommonModel.findUserByName(path), Action1<ResponseJson<FilterEntity>> {
            if (it.isOk) {
                filterLiveData.postValue("user" to it.objList)
            } else {
                sendError(it)
            }
        })
    }

    fun findSupervisionCheck() {
        submitRequest(CommonModel.findSupervisionCheck(), Action1<ResponseJson<SupervisionCheckEntity>> {
            if (it.isOk) {
                supervisionCheckData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    /**
     * Each argument is a list of maps from a key to a list of string maps and is passed through
     * unchanged. Success posts to no LiveData, so only a failure reaches observers, through
     * sendError.
     */
    fun uploadSupervisionCheck(sameAndSelects: List<Map<String, List<Map<String, String>>>>,
                               andSelects: List<Map<String, List<Map<String, String>>>>,
                               orSelects: List<Map<String, List<Map<String, String>>>>) {
        submitRequest(CommonModel.uploadSupervisionCheck(
            sameAndSelects, andSelects, orSelects), Action1<ResponseJson<Any>> {
            if (!it.isOk) {
                sendError(it)
            }
        })
    }
}
