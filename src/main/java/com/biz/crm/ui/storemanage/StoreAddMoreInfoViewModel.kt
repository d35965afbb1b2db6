/*
 * Backs a screen that collects extra store details. Every method builds a request through
 * SupplierModel, StoreModel or CommonModel and passes it to the inherited submitRequest along with
 * a callback. The callback checks isOk on the response. On success it posts the payload into the
 * one MutableLiveData that belongs to that call. Otherwise it forwards the response to sendError
 * and posts nothing. Observers therefore see only successful results, and a failed call leaves the
 * last posted value in place. postValue lets the callback run off the main thread, and if several
 * results arrive before delivery, only the latest reaches observers.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.config.Global
import com.biz.crm.entity.BrandChooseEntity
import com.biz.crm.entity.ChannelConfigEntity
import com.biz.crm.entity.ChannelConfigNewEntity
import com.biz.crm.entity.ChildUserByPositionEntity
import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.PositionIdEntity
import com.biz.crm.entity.SchoolListEntity
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.entity.VisitGroupEntity
import com.biz.crm.model.CommonModel
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.StoreModel
import com.biz.crm.model.SupplierModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StoreAddMoreInfoViewModel : CommonViewModel() {
    var supplierListLiveData = MutableLiveData<MutableList<SupplierListEntity>>()
    var addStoreLiveData = MutableLiveData<Any>()
    var channelConfig = MutableLiveData<ChannelConfigEntity>()
    var channelConfigNew = MutableLiveData<ChannelConfigNewEntity>()
    var customerListLiveData = MutableLiveData<List<CustomerListEntity>>()
    /**
     * Holds the dictionary path together with its result, because every getDataDicByDictTypePath
     * call posts here and observers need the path to tell the answers apart.
     */
    var dictTypeLiveData = MutableLiveData<Pair<String, List<DictTypeEntity>>>()
    var mLocationAttributLiveData = MutableLiveData<List<DictTypeEntity>>()
    var brandLiveData: MutableLiveData<List<BrandChooseEntity>> = MutableLiveData()
    var queryChildUserByPositionLiveData: MutableLiveData<List<ChildUserByPositionEntity>> = MutableLiveData()
    var queryPositionIdByUserIdLiveData = MutableLiveData<List<PositionIdEntity>>()
    val visitGroupListLiveData = MutableLiveData<List<VisitGroupEntity>>()
    var schoolListEntityLiveData = MutableLiveData<List<SchoolListEntity>>()
    var subChannelLiveData = MutableLiveData<List<DictTypeEntity>>()


    fun getSupplierList(id: String?, customerCode: String?) {
        // Both id and customerCode reach SupplierModel.getSupplierList unchanged, null included.
        submitRequest(SupplierModel.getSupplierList(id, customerCode), Action1 {
            if (it.isOk()) supplierListLiveData.postValue(it.obj?.toMutableList())
            else sendError(it)
        })
    }

    fun addStore(data: Map<String, Any>) {
        submitRequest(StoreModel.addStore(data), Action1 {
            if (it.isOk()) addStoreLiveData.postValue(it.obj)
            else sendError(it)
        })
    }

    fun getDataByChildChannelCode(channelType: String?) {
        submitRequest(StoreModel.getDataByChildChannelCode(channelType), Action1 {
            if (it.isOk()) channelConfig.postValue(it.obj)
            else sendError(it)
        })
    }

    /**
     * Mirrors getDataByChildChannelCode but fills channelConfigNew, so observers of the two
     * channel configurations never receive each other's results.
     */
    fun getDataByChildChannelCodeNew(channelType: String?) {
        submitRequest(StoreModel.getDataByChildChannelCodeNew(channelType), Action1 {
            if (it.isOk()) channelConfigNew.postValue(it.obj)
            else sendError(it)
        })
    }

    fun getCustomerList() {
        // Id of the user's first position whose isMain flag is 0, or "" if there is none
        val id = Global.user?.positionVos?.filter { it.isMain == 0 }?.find { it != null }?.id ?: ""
       // When no user is set or no position matches, the request is still sent, with an empty id.
       submitRequest(SupplierModel.getCustomerList(id), Action1 {
            if (it.isOk()) customerListLiveData.postValue(it.obj)
            else sendError(it)
        })
    }

    fun getDataDicByDictTypePath(path: String) {
        submitRequest(CommonModel.getDataDicByDictType(path), Action1 {
            // For example, a successful call with path "a" posts the pair ("a", list), and a later
            // call with path "b" replaces it with ("b", list), so only the most recent path is
            // kept.
            if (it.isOk()) dictTypeLiveData.postValue(path to it.obj)
            else sendError(it)
        })
    }

    fun getLocationAttribut(channelGroupCode: String?) {
        submitRequest(StoreModel.getLocationAttribut(channelGroupCode), Action1 {
            if (it.isOk()) mLocationAttributLiveData.postValue(it.obj)
            else sendError(it)
        })
    }

    fun getBrandInfo(customerId: String) {
        submitRequest(StoreModel.getBrandInfo(customerId), Action1 {
            // Brand, visit-group and school results are read from objList, while the other calls
            // post obj.
            if (it.isOk()) brandLiveData.postValue(it.objList)
            else sendError(it)
        })
    }

    fun queryChildPositionByPositionId(map: Map<String, Any>) {
        submitRequest(StoreModel.queryChildPositionByPositionId(map), Action1 {
            if (it.isOk()) queryChildUserByPositionLiveData.postValue(it.obj)
            else sendError(it)
        })
    }

    fun queryPositionIdByUserId(map: Map<String, Any>) {
        submitRequest(StoreModel.queryPositionIdByUserId(map), Action1 {
            if (it.isOk()) queryPositionIdByUserIdLiveData.postValue(it.obj)
            else sendError(it)
        })
    }

    fun findVisitGroupList() {
        submitRequest(StoreModel.findVisitGroupList(), Action1 {
            if (it.isOk()) visitGroupListLiveData.postValue(it.objList)
            else sendError(it)
        })
    }

    /**
     * Every filter defaults to an empty string, but an explicit null is passed on unchanged, so
     * callers can give only the name or area levels they have.
     */
    fun getSchoolListByAreaCode(schoolName: String? = "", provinceCode: String? = "", cityCode: String? = "", areaCode: String? = "") {
        submitRequest(CommonModel.getSchoolListByAreaCode(schoolName, provinceCode,cityCode,areaCode), Action1 {
            if (it.isOk()) schoolListEntityLiveData.postValue(it.objList)
            else sendError(it)
        })
    }

    fun getDataDicByParentId(id: String) {
        submitRequest(CommonModel.getDataDicByParentId(id), Action1 {
            if (it.isOk()) subChannelLiveData.postValue(it.obj)
            else sendError(it)
        })
    }
}
