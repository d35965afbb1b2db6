/*
 * Loads the lists, dictionaries and channel settings that a store editing screen needs, and sends
 * its store changes and visit records. Each public method builds one request from a model object
 * and passes it to submitRequest with a callback. When the response is ok, the callback posts its
 * payload to a MutableLiveData field kept only for that call. Otherwise the callback hands the
 * response to sendError. No method reads another's field, so the calls can run in any order.
 * postValue may be called from any thread and delivers on the main thread. If several posts to one
 * field happen before delivery, observers see only the last one.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.AreaEntity
import com.biz.crm.entity.AreaWithCodeEntity
import com.biz.crm.entity.BrandChooseEntity
import com.biz.crm.entity.ChannelConfigEntity
import com.biz.crm.entity.ChannelConfigNewEntity
import com.biz.crm.entity.ChildUserByPositionEntity
import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.SchoolListEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.entity.VisitGroupEntity
import com.biz.crm.model.CommonModel
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.SchoolModel
import com.biz.crm.model.StoreCheckModel
import com.biz.crm.model.StoreModel
import com.biz.crm.model.SupplierModel
import com.biz.http.ResponseJson
import rx.functions.Action1

/**
 * The public fields are meant to be observed. Each field is written only by the method that posts
 * to it, except channelConfigNew and channelConfigFirst, which share one request.
 */
class StoreManageEditViewModel : CommonViewModel(){
    var schoolListEntityLiveData = MutableLiveData<List<SchoolListEntity>>()
    var mLocationAttributLiveData = MutableLiveData<List<DictTypeEntity>>()
    /**
     * Holds ChannelConfigEntity from the older endpoint. The two fields below hold
     * ChannelConfigNewEntity from the newer endpoint.
     */
    var channelConfig = MutableLiveData<ChannelConfigEntity>()
    var channelConfigNew = MutableLiveData<ChannelConfigNewEntity>()
    var channelConfigFirst = MutableLiveData<ChannelConfigNewEntity>()
    val storeDetailLiveData = MutableLiveData<StoreListEntity>()
    var areaListLiveData = MutableLiveData<List<AreaEntity>>()
    var supplierListLiveData = MutableLiveData<MutableList<SupplierListEntity>>()
    var submitLiveData = MutableLiveData<Any>()
    var customerListLiveData = MutableLiveData<List<CustomerListEntity>>()
    var brandLiveData = MutableLiveData<List<BrandChooseEntity>>()
    /**
     * Pairs the requested path with its result, so one observer can tell which dictionary type a
     * list belongs to.
     */
    var dictTypeLiveData = MutableLiveData<Pair<String, List<DictTypeEntity>>>()
    var subChannelLiveData = MutableLiveData<List<DictTypeEntity>>()
    val visitGroupListLiveData = MutableLiveData<List<VisitGroupEntity>>()
    var queryChildUserByPositionLiveData = MutableLiveData<List<ChildUserByPositionEntity>>()
    val mAreaWithCodeEntity = MutableLiveData<AreaWithCodeEntity>()
    /**
     * Only ever set to true. A failed save reaches sendError instead of posting false.
     */
    var saveSuccess=MutableLiveData<Boolean>()

    /**
     * The code arguments default to empty strings and are passed on unchanged. The callback reads
     * objList, the list form of the response, rather than obj.
     */
    fun getSchoolListByAreaCode(schoolName: String? = "", provinceCode: String? = "", cityCode: String? = "", areaCode: String? = ""){
        submitRequest(
                CommonModel.getSchoolListByAreaCode(provinceCode, cityCode, areaCode),
                Action1{

                    // This isOk branch is the pattern every method here follows: post on success,
                    // otherwise sendError with the whole response.
                    if (it.isOk){
                        schoolListEntityLiveData.postValue(it.objList)
                    }else{
                        sendError(it)
                    }

                }
        )
    }

    fun getLocationAttribut(channelGroupCode: String?) {
        submitRequest(
                StoreModel.getLocationAttribut(channelGroupCode),
                Action1{
                    if(it.isOk){
                        mLocationAttributLiveData.postValue(it.obj)
                    }else{
                        sendError(it)
                    }
                }
        )
    }

    fun getDataByChildChannelCode(channelType:String?){
        submitRequest(
                StoreModel.getDataByChildChannelCode(channelType),
                Action1{
                    if (it.isOk) {
                        channelConfig.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                }
        )
    }

    fun getDataByChildChannelCodeNew(channelType:String?){
        submitRequest(
                StoreModel.getDataByChildChannelCodeNew(channelType),
                Action1{
                    if (it.isOk) {
                        channelConfigNew.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                }
        )
    }

    // Same request as getDataByChildChannelCodeNew, result goes to channelConfigFirst
    fun getDataByChildChannelCodeFirst(channelType:String?){
        // Results from this call never reach observers of channelConfigNew, even though the
        // endpoint is the same.
        submitRequest(
                StoreModel.getDataByChildChannelCodeNew(channelType),
                Action1{
                    if (it.isOk) {
                        channelConfigFirst.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                }
        )
    }

    /**
     * The model takes its arguments in the order terminalId, type, visitId. That differs from this
     * method's order, so keep them matched by name when editing.
     */
    fun queryStoreDetail(terminalId: String, visitId: String?, type: String?) {
        submitRequest(
                StoreCheckModel.getStoreDetail(terminalId, type, visitId),
                Action1 {
                    if (it.isOk) {
                        storeDetailLiveData?.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                }
        )
    }

    /**
     * The map is forwarded as built by the caller. The area list comes back through objList.
     */
    fun findChildrenBusinessAreaList(data: Map<String, Any>) {
        submitRequest(
                SchoolModel.findChildrenBusinessAreaList(data),
                Action1 {
                    if (it.isOk) {
                        areaListLiveData?.postValue(it.objList)
                    } else {
                        sendError(it)
                    }
                }
        )
    }

    fun getSupplierList(id: String?, customerCode: String?) {
        submitRequest(
                SupplierModel.getSupplierList(id, customerCode),
                Action1 {
                    if (it.isOk) {
                        supplierListLiveData?.postValue(it.obj?.toMutableList())
                    } else {
                        sendError(it)
                    }
                }
        )
    }

    /**
     * The body is passed through untyped. Whatever the server returns on success is posted as Any
     * to submitLiveData, separate from saveSuccess.
     */
    fun modifyStore(any: Any?) {
        submitRequest(
                StoreModel.modifyStore(any),
                Action1 {
                    if (it.isOk) {
                        submitLiveData?.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                }
        )
    }

    /**
     * posId is the only filter. Matching customers arrive through obj as a list.
     */
    fun getCustomerList(posId: String) {
        submitRequest(
                SupplierModel.getCustomerList(posId),
                Action1 {
                    if (it.isOk) {
                        customerListLiveData?.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                }
        )
    }

    /**
     * Brands for one customer are read from objList.
     */
    fun getBrandInfo(customerId: String) {
        submitRequest(StoreModel.getBrandInfo(customerId),
                Action1 {
                    if (it.isOk) {
                        brandLiveData.postValue(it.objList)
                    } else {
                        sendError(it)
                    }
                })
    }

    fun getDataDicByDictTypePath(path: String) {
        submitRequest(
                CommonModel.getDataDicByDictType(path),
                Action1 {
                    if (it.isOk) {
                        // For example, a call with the path "a" posts the pair ("a", list), and
                        // the screen can route the list by that first element.
                        dictTypeLiveData.postValue(path to it.obj)
                    } else {
                        sendError(it)
                    }
                })

    }

    /**
     * Child dictionary entries under one parent id go to subChannelLiveData, which is kept apart
     * from dictTypeLiveData's path pairs.
     */
    fun getDataDicByParentId(id: String) {
        submitRequest(
                CommonModel.getDataDicByParentId(id),
                Action1 {
                    if (it.isOk) {
                        subChannelLiveData.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                })

    }

    /**
     * Takes no arguments, so each call fetches the same list again and replaces the previous
     * value.
     */
    fun findVisitGroupList() {
        submitRequest(
                StoreModel.findVisitGroupList(),
                Action1 {
                    if (it.isOk) {
                        visitGroupListLiveData.postValue(it.objList)
                    } else {
                        sendError(it)
                    }
                })
    }

    /**
     * The map is forwarded unchanged. Child users for the position arrive through obj.
     */
    fun queryChildPositionByPositionId(map: Map<String, Any>) {
        submitRequest(StoreModel.queryChildPositionByPositionId(map),
                Action1 {
                    if (it.isOk) {
                        queryChildUserByPositionLiveData.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                })
    }

    /**
     * The four place names go to the server, which resolves them to codes. The result is posted to
     * mAreaWithCodeEntity.
     */
    fun getAreaCodeByName(provinceName: String?, cityName: String?, areaName: String?,townName:String?) {
        submitRequest(
                StoreModel.getAreaCodeByName(provinceName, cityName, areaName,townName),
                Action1 {
                    if (it.isOk) {
                        // The response entity is changed in place before it is posted.
                        val enity = it.obj
                        // Overwrites any town name from the server with the caller's argument,
                        // including null. Observers therefore always see the name that was asked
                        // for.
                        enity.townName=townName
                        mAreaWithCodeEntity.postValue(enity)
                    } else {
                        sendError(it)
                    }
                })
    }

    fun doXppSaveVisitInfo(map: Map<String, Any?>) {
        submitRequest(
                StoreCheckModel.doXppSaveVisitInfo(map as Map<String, Any>),
                Action1<ResponseJson<*>> {
                    if (it.isOk){
                        saveSuccess.postValue(true)
                    }else{
                        sendError(it)
                    }
                }
        )
    }
}
