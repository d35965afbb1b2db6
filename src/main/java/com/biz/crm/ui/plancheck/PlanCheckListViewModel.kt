/*
 * Fetches plan-check data (visit summaries, store check plans, devices, products, orders,
 * dictionaries and terminal suppliers) through the model objects and publishes each result to its
 * own LiveData for the screens to observe. Every public method follows one path: build the model's
 * request, hand it to submitRequest with an Action1 callback, then either post the payload on
 * success or pass the response to sendError. Some results are posted as a Pair with an argument of
 * the call, such as a list position, a dictionary path or the entity checked, so one observer can
 * tell which request a reply belongs to. The shared `entity` query object is read only when
 * storeCheckList or getVisitListMap is called, so callers set its fields first. Because postValue
 * keeps only the latest pending value, results posted twice before the main thread runs can reach
 * observers as one.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.MutableLiveData

import com.biz.base.BaseViewModel
import com.biz.crm.entity.BrandEntity
import com.biz.crm.entity.ConfigDictEntity
import com.biz.crm.entity.CustTerminalEntity
import com.biz.crm.entity.DeviceDetailEntity
import com.biz.crm.entity.DeviceEntity
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.GoodsEntity
import com.biz.crm.entity.GoodsListEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.NavigationEntity
import com.biz.crm.entity.StoreCheckListEntity
import com.biz.crm.entity.StoreCheckListQueryEntity
import com.biz.crm.entity.SupplierEntity
import com.biz.crm.entity.TodayVisitDoorEntity
import com.biz.crm.entity.TsVisitNumEntity
import com.biz.crm.entity.UnitEntity
import com.biz.crm.model.CommonModel
import com.biz.crm.model.GoodsModel
import com.biz.crm.model.OrderModel
import com.biz.crm.model.StoreCheckModel
import com.biz.crm.model.WorkModel
import com.biz.crm.ui.plancheck.device.DeviceModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.ResponseJson2

import rx.functions.Action1

class PlanCheckListViewModel : BaseViewModel() {
    /**
     * Mutable query state shared by storeCheckList and getVisitListMap; both read its current
     * fields when called, so changes made later do not affect a request already submitted.
     */
    var entity = StoreCheckListQueryEntity()
    var visitMessageLiveData = MutableLiveData<String?>()
    var storeCheckList = MutableLiveData<BasePaging<StoreCheckListEntity>>()
    var deviceList = MutableLiveData<BasePaging<DeviceEntity>>()
    var tsVisitNumInfoLiveData = MutableLiveData<TsVisitNumEntity>()
    var storeNavigationList = MutableLiveData<List<NavigationEntity>>()
    var storeCheckBrand = MutableLiveData<List<BrandEntity>?>()
    /**
     * The Int is the list position passed to getDeviceByBarCode, echoed back so the observer can
     * update the matching row.
     */
    var devicePair = MutableLiveData<Pair<Int, DeviceEntity>>()
    /**
     * The String is the dictionary path that was requested, so a single observer can serve several
     * dictionary types loaded through getDataDicByDictTypePath.
     */
    var dictTypeLiveData = MutableLiveData<Pair<String, List<DictTypeEntity>>>()
    /**
     * Carries the visit flag together with the store entity it was checked for, so the observer
     * can act on that entity without keeping its own copy.
     */
    var isVisitLiveData = MutableLiveData<Pair<Boolean, StoreCheckListEntity>>()
    /**
     * Same shape as isVisitLiveData but for the TodayVisitDoorEntity overload of isVisit.
     */
    var isVisitData = MutableLiveData<Pair<Boolean, TodayVisitDoorEntity>>()
    var saveDeviceSuccess = MutableLiveData<Boolean?>()

    var terminalPage = MutableLiveData<BasePaging<GoodsListEntity>>()
    val unitListPairLiveData2 = MutableLiveData<Pair<List<UnitEntity>, Int>>()
    val deviceDetail = MutableLiveData<DeviceDetailEntity>()
    val deviceModelList = MutableLiveData<List<ConfigDictEntity>>()
    val addStoreOrderLiveData = MutableLiveData<Any?>()
    val oftenBuyProducts = MutableLiveData<List<GoodsListEntity>>()
    val terminals = MutableLiveData<List<CustTerminalEntity>>()
    /**
     * Pairs the returned entity with the response's msg text, set in saveTemporaryVisitNote.
     */
    var saveTemporaryVisitNoteLiveData = MutableLiveData<Pair<StoreCheckListEntity, String?>>()

    fun getWeekDescription() {
        submitRequest(WorkModel.getWeekDescription(), Action1 { r ->
            if (r.isOk) {
                // This method passes only the message text to sendError, while the others pass the
                // whole response.
                visitMessageLiveData.postValue(r.obj)
            } else {
                sendError(r.message)
            }
        })
    }

    fun saveTemporaryVisitNote(clientId: String?,custName:String?,clientType:String?,custCode: String?,planType:String?){
        submitRequest(WorkModel.saveTemporaryVisitNote(clientId,custName,clientType,custCode,planType),Action1 { r ->
            if (r.isOk){
                // `to` builds the Pair of the returned entity and r.msg; msg may be null, which
                // the LiveData type allows.
                saveTemporaryVisitNoteLiveData.postValue(r.obj to r.msg)
            }else{
                sendError(r)
            }
        })
    }


    fun storeCheckBrand() {
        submitRequest(StoreCheckModel.storeCheckBrand(), Action1 { json ->
            if (json.isOk)
                // Posts objList, the list form of the payload, rather than obj; a null list can be
                // posted, as the LiveData type permits.
                storeCheckBrand.postValue(json.objList)
            else
                sendError(json)
        })
    }

    fun getTsVisitNumInfo() {
        submitRequest(StoreCheckModel.getTsVisitNumInfo(), Action1 { json ->
            if (json.isOk) {
                tsVisitNumInfoLiveData.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    fun storeCheckList() {
        // Sends the shared `entity` as the query; paging or filter fields must be set on it before
        // this call.
        submitRequest(StoreCheckModel.storeCheckPlanList(entity), Action1 { json ->
            if (json.isOk) {
                storeCheckList.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    fun getVisitListMap() {
        // Uses the same shared `entity` as storeCheckList, so both requests see the same filters
        // when called back to back.
        submitRequest(StoreCheckModel.getVisitListMap(entity), Action1 { json ->
            if (json.isOk) {
                storeNavigationList.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    fun getDeviceByBarCode(assetsCode: String?, position: Int) {
        submitRequest(StoreCheckModel.getDeviceByBarCode(assetsCode), Action1 { json ->
            if (json.isOk) {
                // Wraps the caller's position with the device found, e.g. scanning at row 3 posts
                // Pair(3, device).
                devicePair.postValue(Pair(position, json.obj))
            } else {
                sendError(json)
            }
        })
    }

    /**
     * Date and client filters default to empty strings while page must always be given.
     */
    fun getDeviceCheckHistoryList( beginDate: String? ="", endDate: String? = "",clientCode: String? = "",page: Int) {
        submitRequest(StoreCheckModel.getDeviceCheckHistoryList(beginDate, endDate, clientCode, page), Action1 { json ->
            if (json.isOk) {
                deviceList.postValue(json.obj)
            } else {
                sendError(json)
            }
        })
    }

    fun isVisit(entity: StoreCheckListEntity) {
        submitRequest(StoreCheckModel.isVisit(entity.id), Action1 { json ->
            if (json.isOk) {
                isVisitLiveData.postValue(Pair(json.obj, entity))
            } else {
                sendError(json)
            }
        })
    }

    fun isVisit(entity: TodayVisitDoorEntity) {
        // A null visitId is sent as an empty string via orEmpty.
        submitRequest(StoreCheckModel.isVisit(entity.visitId.orEmpty()), Action1 { json ->
            if (json.isOk) {
                isVisitData.postValue(Pair(json.obj, entity))
            } else {
                sendError(json)
            }
        })
    }

    /**
     * The list of maps is passed to the model as given; on success only true is posted, and a
     * failure goes to sendError instead of posting false.
     */
    fun saveDeviceList(visitId: String? = "", clientName: String? = "", sourceType: String? = "", clientCode: String? = "", list: List<HashMap<String, Any>>) {
        submitRequest(StoreCheckModel.saveDeviceList(visitId, clientName, sourceType, clientCode, list), Action1 { json ->
            if (json.isOk) {
                saveDeviceSuccess.postValue(true)
            } else {
                sendError(json)
            }
        })
    }

    fun queryProductInfoList(brand: MutableList<String>?, series: MutableList<String>?, searchKey: String?, page: Int, packaging: MutableList<String>?, terminalCode: String?, custCode: String?) {
        // The filter lists and keys are forwarded unchanged; the resulting page is posted whole to
        // terminalPage.
        submitRequest(GoodsModel.queryProductInfoList(brand, series, searchKey, page, packaging, terminalCode, custCode), Action1 { r ->
            if (r.isOk) {
                terminalPage.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }

    fun getMaterialUnitInfo(materialCode: String?, position: Int) {
        submitRequest(GoodsModel.getMaterialUnitInfo(materialCode), Action1 { r ->
            if (r.isOk) {
                // Pairs the unit list with the caller's position, mirroring getDeviceByBarCode, so
                // the observer knows which item's units arrived.
                unitListPairLiveData2.postValue(Pair(r.obj, position))
            } else {
                sendError(r)
            }
        })
    }

    fun getDeviceCheckInfo(id: String?, visitId: String?) {
        submitRequest(DeviceModel.getDeviceCheckInfo(id, visitId), Action1 { r ->
            if (r.isOk) {
                deviceDetail.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }

    fun getDeviceModelList_2() {
        // Posts objList, the list form of the payload.
        submitRequest(DeviceModel.getDeviceModelList(), Action1 { r ->
            if (r.isOk) {
                deviceModelList.postValue(r.objList)
            } else {
                sendError(r)
            }
        })
    }

    fun addStoreOrder(comment: String?, storeCode: String?, storeName: String?, type: String?, imgUrl: List<ImageEntity>?, goodsList: MutableList<GoodsEntity>?, visitId: String?, supplierName: String?, supplierType: String?, supplierCode: String?) {
        // supplierName and supplierCode are each passed twice, filling both the supplier fields
        // and the two trailing parameters of OrderModel.addStoreOrder.
        submitRequest(OrderModel.addStoreOrder(comment, storeCode, storeName, type, imgUrl, goodsList, visitId, supplierName, supplierType, supplierCode, supplierName, supplierCode), Action1 { r ->
            if (r.isOk) {
                addStoreOrderLiveData.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }

    /**
     * Every filter defaults to null, so callers can pass any subset by name.
     */
    fun findOftenBuyProductByCondition(customerCode: String? = null, customerName: String? = null, productCode: String? = null, productName: String? = null, terminalCode: String? = null, terminalName: String? = null) {
        submitRequest(OrderModel.findOftenBuyProductByCondition(customerCode, customerName, productCode, productName, terminalCode, terminalName), Action1 { r ->
            if (r.isOk) {
                oftenBuyProducts.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }

    fun getTerminalAndCustInfo(customerName: String?) {
        submitRequest(DeviceModel.getTerminalAndCustInfo(customerName), Action1 { r ->
            if (r.isOk) {
                terminals.postValue(r.obj)
            } else {
                sendError(r)
            }
        })
    }

    fun getDataDicByDictTypePath(path: String) {
        submitRequest(CommonModel.getDataDicByDictType(path), Action1 { r ->
            if (r.isOk) {
                // Pairs the requested path with its entries, e.g. two calls with different paths
                // yield two Pairs that the observer separates by the first value.
                dictTypeLiveData.postValue(Pair(path, r.obj))
            } else {
                sendError(r)
            }
        })
    }

    /**
     * Both LiveData receive the same supplier list; which one is posted depends on the
     * isShowDialog flag of findTerminalSupplys.
     */
    var terminalLiveData = MutableLiveData<List<SupplierEntity>?>()
    var terminalLiveDataShow = MutableLiveData<List<SupplierEntity>?>()

    /**
     * isShowDialog defaults to false, so plain calls update terminalLiveData and leave
     * terminalLiveDataShow untouched.
     */
    fun findTerminalSupplys(terminalCode: String?, isShowDialog: Boolean = false) {
        submitRequest(CommonModel.findTerminalSupplys(terminalCode), Action1 { r ->
            if (r.isOk) {
                // Routing to a separate LiveData lets the observer of terminalLiveDataShow react
                // only to requests made with isShowDialog set.
                if (isShowDialog) {
                    terminalLiveDataShow.postValue(r.objList)
                } else {
                    terminalLiveData.postValue(r.objList)
                }
            } else {
                sendError(r)
            }
        })
    }
}
