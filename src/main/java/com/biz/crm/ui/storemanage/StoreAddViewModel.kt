/*
 * Backs the store-adding screen by fetching areas, dictionaries, store lists, store details, area
 * codes and channel configuration, and by submitting new stores. Each public method builds a
 * request from a model object and hands it to submitRequest with a callback. The callback checks
 * isOk, then posts the payload to one LiveData field or passes the whole response to sendError.
 * The fields are independent of each other, so the calls need no fixed order.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.AreaEntity
import com.biz.crm.entity.AreaWithCodeEntity
import com.biz.crm.entity.ChannelConfigNewEntity
import com.biz.crm.entity.DaipandianDetailsModle
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.entity.StorePaging
import com.biz.crm.model.CommonModel
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.SchoolModel
import com.biz.crm.model.StoreModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StoreAddViewModel: CommonViewModel() {
    /**
     * Declared with var, so replacing the instance would leave observers attached to the old one
     * without further updates.
     */
    var areaListLiveData = MutableLiveData<List<AreaEntity>>()
    var addJXSLiveData = MutableLiveData<Any>()
    /**
     * Pairs each result with the path that was requested, so one observer can tell which
     * dictionary arrived. If several requests finish before the main thread runs, only the last
     * pair is delivered, because postValue keeps just the newest pending value.
     */
    var dictTypeLiveData = MutableLiveData<Pair<String, List<DictTypeEntity>>>()//字典列表
    /**
     * Has the same shape as dictTypeLiveData but is fed only by getDataDicByDictTypePathFirst,
     * which keeps its observers apart even when both load the same path.
     */
    var dictTypeLiveDataFirst = MutableLiveData<Pair<String, List<DictTypeEntity>>>()//字典列表
    val storeListLiveData = MutableLiveData<StorePaging<StoreListEntity>>()
    val storeDetailsLiveData = MutableLiveData<DaipandianDetailsModle>()
    val mAreaWithCodeEntity = MutableLiveData<AreaWithCodeEntity>()
    var channelConfigNew = MutableLiveData<ChannelConfigNewEntity>()
    /**
     *用户归属区域
     */
    fun findChildrenBusinessAreaList(data:Map<String,Any>){
        submitRequest(SchoolModel.findChildrenBusinessAreaList(data),object : Action1<ResponseJson<AreaEntity>> {
            override fun call(r: ResponseJson<AreaEntity>) {
                if (r.isOk){

                    // Posts the list payload objList rather than obj, unlike the other callbacks.
                    areaListLiveData.postValue(r.objList)
                }else sendError(r)
            }

        })
    }

    /**
     * 新增门店
     */
    fun addStoreDPD(data:Map<String,Any>){
        submitRequest(StoreModel.addStoreDPD(data),object : Action1<ResponseJson<Any>> {
            override fun call(r: ResponseJson<Any>) {
                if (r.isOk){

                    // The payload is typed Any, so observers mainly learn that the store was
                    // added.
                    addJXSLiveData.postValue(r.obj)
                }else sendError(r)
            }

        })
    }

    /**
     * 根据字典类型获取列表
     */
    fun getDataDicByDictTypePath(path: String){
        submitRequest(CommonModel.getDataDicByDictType(path), object : Action1<ResponseJson<List<DictTypeEntity>>> {
            override fun call(r: ResponseJson<List<DictTypeEntity>>) {
                if (r.isOk)
                    // For example, path "x" with list L posts Pair("x", L).
                    dictTypeLiveData.postValue(path to r.obj)
                else sendError(r)

            }
        })
    }
    /**
     * 根据字典类型获取列表
     */
    fun getDataDicByDictTypePathFirst(path: String){
        submitRequest(CommonModel.getDataDicByDictType(path), object : Action1<ResponseJson<List<DictTypeEntity>>> {
            override fun call(r: ResponseJson<List<DictTypeEntity>>) {
                if (r.isOk)
                    dictTypeLiveDataFirst.postValue(path to r.obj)
                else sendError(r)

            }
        })
    }

    /**
     * 查询门店列表
     */
    fun queryStoreList(data: Map<String,Any>){
        submitRequest(StoreModel.queryStoreList(data),object : Action1<ResponseJson<StorePaging<StoreListEntity>>> {
            override fun call(r: ResponseJson<StorePaging<StoreListEntity>>) {
                if (r.isOk)
                storeListLiveData.postValue(r.obj)
                else sendError(r)
            }
        })
    }
    /**
     * 获取门店信息
     */
    fun queryStoreDetails(id: String?){
        // The id may be null and is forwarded unchanged.
        submitRequest(StoreModel.queryStoreDetails(id),object : Action1<ResponseJson<DaipandianDetailsModle>> {
            override fun call(r: ResponseJson<DaipandianDetailsModle>) {
                if (r.isOk)
                    storeDetailsLiveData.postValue(r.obj)
                else sendError(r)
            }
        })
    }

    /**
     * 根据省市区县得到省市区县编码
     */
    fun getAreaCodeByName(provinceName: String?, cityName: String?, areaName: String?, townName: String?){
        // All four names may be null and are forwarded unchanged to the model.
        submitRequest(StoreModel.getAreaCodeByName(provinceName, cityName,areaName,townName), object : Action1<ResponseJson<AreaWithCodeEntity>> {

            override fun call(json: ResponseJson<AreaWithCodeEntity>) {
                if (json.isOk){
                    val obj = json.obj
                    mAreaWithCodeEntity.postValue(obj)
                }else sendError(json)
            }
        })
    }
    /**
     * 根据渠道类型获取渠道配置
     */
    fun getDataByChildChannelCodeNew(channelType: String?){
        submitRequest(StoreModel.getDataByChildChannelCodeNew(channelType),object : Action1<ResponseJson<ChannelConfigNewEntity>> {
            override fun call(r: ResponseJson<ChannelConfigNewEntity>) {
                if (r.isOk)
                    // A failed response posts nothing here, so observers keep the previous
                    // configuration.
                    channelConfigNew.postValue(r.obj)
                else sendError(r)
            }
        })
    }
}
