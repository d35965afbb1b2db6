/*
 * Builds the app's device, cabinet, repair, damage-report and payment calls as Rx Observables, one
 * factory method per server endpoint. Every method follows the same chain: it starts a RestRequest
 * builder, sets the path and HTTP method, and adds the X-ACCESS-TOKEN header read from
 * LocationCache when the method is called. It then adds the body fields, passes the Gson TypeToken
 * that decodes the response, and finishes with requestJson against deviceBaseUrl, or
 * deviceQrBaseUrl for the two payment calls. Paged lists send pageNum, the caller's param map and
 * a fixed pageSize of 20. Nothing is stored between calls.
 */
package com.biz.crm.model

import com.biz.crm.config.deviceBaseUrl
import com.biz.crm.config.deviceQrBaseUrl
import com.biz.crm.entity.AssetSearchEntity
import com.biz.crm.entity.EquipDepositEntity
import com.biz.crm.entity.PayResult
import com.biz.crm.net.RestRequest
import com.biz.crm.ui.device.bean.AreaBean
import com.biz.crm.ui.device.bean.ChangeDeviceBean
import com.biz.crm.ui.device.bean.DeviceDetailBean
import com.biz.crm.ui.device.bean.EquipmentBean
import com.biz.crm.ui.device.bean.FixDeviceBean
import com.biz.crm.ui.device.bean.FixDeviceInfo
import com.biz.crm.ui.device.bean.FixInfoBean
import com.biz.crm.ui.device.bean.InventoryHistoryList
import com.biz.crm.ui.device.bean.InventoryListBean
import com.biz.crm.ui.device.bean.ListLaunchRecordBean
import com.biz.crm.ui.device.bean.LostAddBean
import com.biz.crm.ui.device.bean.LostApproveBean
import com.biz.crm.ui.device.bean.LostAssetInfoBean
import com.biz.crm.ui.device.bean.LostDeviceChooseBean
import com.biz.crm.ui.device.bean.LostItemBean
import com.biz.crm.ui.device.bean.LostPersonInfoBean
import com.biz.crm.ui.device.bean.ReturnDetailBean
import com.biz.crm.ui.device.bean.ReturnListBean
import com.biz.crm.ui.device.bean.StoreList
import com.biz.http.BasePaging
import com.biz.http.LocationCache
import com.biz.http.ResponseJson
import com.biz.http.ResponseJson2
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable
import java.util.ArrayList
import java.util.HashMap

/**
 * Field names decide how each call is encoded. Methods that take a String send it as a raw JSON
 * body through isJson(true). POST_FORM calls also set a form Content-Type header. returnDetail
 * picks its key from type: 1 sends id as assetCode, and any other value, such as 0, sends it as
 * requestId. equipmentMode asks for a single page with "1" and "100" passed as strings.
 * returnApproveCancel calls toInt() before building, so a non-numeric id throws
 * NumberFormatException. startChange copies six named keys from params, and any key that is
 * missing is passed as null.
 */
object DeviceModel {
    // 查询发起记录
    fun listLaunchRecord(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<ListLaunchRecordBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<ListLaunchRecordBean>>>()
            .url("/launchrecord/listLaunchRecord").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<ListLaunchRecordBean>>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 用户盘点/盘活设备
    fun equipSearch(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<InventoryListBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<InventoryListBean>>>()
            .url("/equip/manage/equip/search").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<InventoryListBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 用户当前新增设备
    fun equipSearchToday(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<InventoryListBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<InventoryListBean>>>()
            .url("/equip/manage/euipNew/search").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<InventoryListBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 用户盘点/盘活历史记录
    fun inventorySearch(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<InventoryHistoryList>>> =
        RestRequest.builder<ResponseJson2<BasePaging<InventoryHistoryList>>>()
            .url("/equip/manage/inventory/search").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<InventoryHistoryList>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 用户盘点/盘活历史记录
    fun customerInventorySearch(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<InventoryHistoryList>>> =
        RestRequest.builder<ResponseJson2<BasePaging<InventoryHistoryList>>>()
            .url("/cabinet/customer/manage/customerInventory/search").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<InventoryHistoryList>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 货柜清点、盘活历史详情
    fun inventoryDetailSearch(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<InventoryListBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<InventoryListBean>>>()
            .url("/equip/manage/inventoryDetail/search").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<InventoryListBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 货柜清点、盘活历史详情
    fun customerInventoryDetailSearch(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<InventoryListBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<InventoryListBean>>>()
            .url("/cabinet/customer/manage/customerInventoryDetail/search").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<InventoryListBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 归还列表
    fun returnList(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<ReturnListBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<ReturnListBean>>>()
            .url("/equip/manage/shop/search").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<ReturnListBean>>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 客户 用户盘点/盘活设备
    fun findCustomerInventoryPage(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<InventoryListBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<InventoryListBean>>>()
            .url("/cabinet/customer/manage/findCustomerInventoryPage").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<InventoryListBean>>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 客户用户当前新增设备
    fun findCustomerInventoryPageToday(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<InventoryListBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<InventoryListBean>>>()
            .url("/cabinet/customer/manage/findEquipAddByDay").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<InventoryListBean>>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 查询设备机型
    fun equipmentMode(param: Map<String, Any>): Observable<ResponseJson2<BasePaging<EquipmentBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<EquipmentBean>>>()
            .url("/asset/equip/model/search").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", "1")
            .addBody("param", param)
            .addBody("pageSize","100")
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<EquipmentBean>>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 客户搜索
    fun findStore(storeId: String): Observable<ResponseJson<StoreList>> =
        RestRequest.builder<ResponseJson<StoreList>>()
            .url("/agreement/findStore").restMethod(RestMethodEnum.GET)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("storeId", storeId)
            .setToJsonType(object : TypeToken<ResponseJson<StoreList>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 归还审批详情
    fun returnDetail(type: Int, id: String, storeCode: String): Observable<ResponseJson2<ReturnDetailBean>> =
        RestRequest.builder<ResponseJson2<ReturnDetailBean>>()
            .url("/equip/manage/returnapprove/show").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(if (type == 1) "assetCode" else "requestId", id) //来源 0 归还单，1首页扫描
            .addBody("storeCode", storeCode).setToJsonType(object : TypeToken<ResponseJson2<ReturnDetailBean>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 新增设备
    fun insert(param: Map<String, Any>): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("/agreement/insert").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(param)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 终端盘点下发任务
    fun shopEuipInventoryNew(param: Map<String, Any>): Observable<ResponseJson2<String>> =
        RestRequest.builder<ResponseJson2<String>>()
            .url("/equip/manage/shopEuipInventoryNew").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(param)
            .setToJsonType(object : TypeToken<ResponseJson2<String>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 客户盘点下发任务
    fun customerInventoryNew(param: Map<String, Any>): Observable<ResponseJson2<String>> =
        RestRequest.builder<ResponseJson2<String>>()
            .url("/cabinet/customer/manage/customerInventoryNew").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(param).setToJsonType(object : TypeToken<ResponseJson2<String>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 新增设备
    fun insert(param: String): Observable<ResponseJson2<String>> =
        RestRequest.builder<ResponseJson2<String>>()
            .url("/agreement/insert").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(param).isJson(true)
            .setToJsonType(object : TypeToken<ResponseJson2<String>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 延期
    fun renewal(params: String): Observable<ResponseJson2<DeviceDetailBean>> =
        RestRequest.builder<ResponseJson2<DeviceDetailBean>>()
            .url("/agreement/renewal").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(params).isJson(true)
            .setToJsonType(object : TypeToken<ResponseJson2<DeviceDetailBean>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 新增设备
    fun insertNew(param: String): Observable<ResponseJson2<DeviceDetailBean>> =
        RestRequest.builder<ResponseJson2<DeviceDetailBean>>()
            .url("/agreement/insert").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(param).isJson(true)
            .setToJsonType(object : TypeToken<ResponseJson2<DeviceDetailBean>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 取消申请
    fun processCancel(id: Int): Observable<ResponseJson2<String>> =
        RestRequest.builder<ResponseJson2<String>>()
            .url("/agreement/delete")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("id", id)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .setToJsonType(object : TypeToken<ResponseJson2<String>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 提示审核
    fun agreementPush(id: Int): Observable<ResponseJson2<String>> =
        RestRequest.builder<ResponseJson2<String>>()
            .url("/agreement/agreementPush")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("id", id)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .setToJsonType(object : TypeToken<ResponseJson2<String>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 详情
    fun findOne(id: Int): Observable<ResponseJson2<DeviceDetailBean>> =
        RestRequest.builder<ResponseJson2<DeviceDetailBean>>()
            .url("/agreement/findOne")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("id", id)
            .setToJsonType(object : TypeToken<ResponseJson2<DeviceDetailBean>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 开始处理
    fun processStart(id: Int): Observable<ResponseJson2<String>> =
        RestRequest.builder<ResponseJson2<String>>()
            .url("/agreement/processStart")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("id", id)
            .setToJsonType(object : TypeToken<ResponseJson2<String>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 更新
    fun update(params: String): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("/agreement/update").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(params).isJson(true)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 终端归还申请
    fun returnApproveStart(params: String): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("/equip/manage/returnApprove/start").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(params).isJson(true)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 终端盘点扫描空柜
    fun shopEuipInventory(params: String): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("/equip/manage/shopEuipInventory").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(params).isJson(true)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 客户盘点扫描空柜
    fun customerInventory(params: String): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("/cabinet/customer/manage/customerInventory").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(params).isJson(true)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 取消申请
    fun returnApproveCancel(requestId: String): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("/equip/manage/returnApprove/cancel").restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("requestId", requestId.toInt())
            .isJson(true)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 归还申请扫描
    fun returnApproveScan(params: Map<String, String>): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("/equip/manage/returnApprove/scan").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(params).isJson(true)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 发起-协议扫码
    fun scanForLaunch(
        agreementId: Int,
        scanAddress: String,
        scanEquipmentAssets: String,
        scanLatitude: String,
        scanLongitude: String
    ): Observable<ResponseJson2<String>> =
        RestRequest.builder<ResponseJson2<String>>()
            .url("/agreement/scanForLaunch").restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("agreementId", agreementId)
            .addBody("scanAddress", scanAddress)
            .addBody("scanEquipmentAssets", scanEquipmentAssets)
            .addBody("scanLatitude", scanLatitude)
            .addBody("scanLongitude", scanLongitude)
            .setToJsonType(object : TypeToken<ResponseJson2<String>>() {}.type)
            .requestJson(deviceBaseUrl)
    //资产编码查询单个资产信息
    fun assetSearchOne(assetCode: String): Observable<ResponseJson2<AssetSearchEntity>> =
        RestRequest.builder<ResponseJson2<AssetSearchEntity>>()
            .url("/asset/cabinet/assetSearchOneAll/$assetCode").restMethod(RestMethodEnum.GET)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .setToJsonType(object : TypeToken<ResponseJson2<AssetSearchEntity>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 获取押金设置
    fun searchByEquip(equipCode: String, targetId: String): Observable<ResponseJson2<EquipDepositEntity>> =
        RestRequest.builder<ResponseJson2<EquipDepositEntity>>()
            .url("/asset/deposit/rule/searchByEquip")
            .restMethod(RestMethodEnum.POST)
            .addBody("equipCode", equipCode)
            .addBody("targetId", targetId)
            .addBody("targetType", "CLIENT")
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .setToJsonType(object : TypeToken<ResponseJson2<EquipDepositEntity>>() {}.type)
            .requestJson(deviceBaseUrl)

    // 下单
    fun getPrePayBill(map: Map<String, Any>): Observable<ResponseJson2<String>> =
        RestRequest.builder<ResponseJson2<String>>()
            .url("pay/ali/prePayBill")
            .restMethod(RestMethodEnum.POST)
            .addBody("targetType", "CLIENT")
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody(map)
            .setToJsonType(object :TypeToken<ResponseJson2<String>>(){}.type)
            .requestJson(deviceQrBaseUrl)

    // 查询支付状态
    fun queryBillPayStatus(billNo: String): Observable<ResponseJson2<PayResult>> =
        RestRequest.builder<ResponseJson2<PayResult>>()
            .url("pay/ali/queryBillPayStatus")
            .restMethod(RestMethodEnum.POST_FORM)
            .addBody("targetType", "CLIENT")
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("billNo",billNo)
            .setToJsonType(object :TypeToken<ResponseJson2<PayResult>>(){}.type)
            .requestJson(deviceQrBaseUrl)
    // 货损申请列表
    fun getLostList(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<LostApproveBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<LostApproveBean>>>()
            .url("/cabinetLostScrapOrder/listCabinetLostScrapApp")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<LostApproveBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 换货申请列表
    fun getChangeDeviceList(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<ChangeDeviceBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<ChangeDeviceBean>>>()
            .url("/replace/listCabinetReplaceApp")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<ChangeDeviceBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 获取换货设备
    fun getSelectorDeviceList(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<ChangeDeviceBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<ChangeDeviceBean>>>()
            .url("/replace/findCabinetStore")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<ChangeDeviceBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 查询业务设备
    fun getDeviceByBusiness(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<ChangeDeviceBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<ChangeDeviceBean>>>()
            .url("/replace/findCabinetCustomer")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<ChangeDeviceBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 发起换货申请
    fun startChange(params: HashMap<String, Any>): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("/replace/processStart")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("fromStoreName", params["fromStoreName"])
            .addBody("fromStoreCode", params["fromStoreCode"])
            .addBody("fromAssetCode", params["fromAssetCode"])
            .addBody("toAssetCode", params["toAssetCode"])
            .addBody("toHolderName", params["toHolderName"])
            .addBody("toHolderCode", params["toHolderCode"])
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)

    //查换货单详情
    fun getChangeDetail(id: String?): Observable<ResponseJson2<ChangeDeviceBean>> =
        RestRequest.builder<ResponseJson2<ChangeDeviceBean>>()
            .url("/replace/findById")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("id",id)
            .setToJsonType(object : TypeToken<ResponseJson2<ChangeDeviceBean>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 查询待维修设备
    fun getDeviceFixList(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<FixDeviceBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<FixDeviceBean>>>()
            .url("/repair/queryRepairPageInfo")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<FixDeviceBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 根据资产编码查询设备信息
    fun getDeviceInfo(assetCode: String): Observable<ResponseJson2<FixDeviceInfo>> =
        RestRequest.builder<ResponseJson2<FixDeviceInfo>>()
            .url("/repair/getAssetInfoByCode")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("assetCode",assetCode)
            .setToJsonType(object : TypeToken<ResponseJson2<FixDeviceInfo>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 查询地址
    fun getFactoryArea(factory: String, parentId: String): Observable<ResponseJson2<List<AreaBean>>> =
        RestRequest.builder<ResponseJson2<List<AreaBean>>>()
            .url("repair/getFactoryArea")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("factory", factory)
            .addBody("parentId", parentId)
            .setToJsonType(object : TypeToken<ResponseJson2<List<AreaBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    //故障报修申请
    fun saveRepairApply(assetCode: String, faultDesc: String, faultType: String, imgUrl: String?, province: String,
                        city: String, area: String, address: String, linkMan: String, linkPhone: String): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("repair/saveRepairApply")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("assetCode",assetCode)
            .addBody("faultDesc",faultDesc)
            .addBody("faultType",faultType)
            .addBody("imgUrl",imgUrl)
            .addBody("province", province)
            .addBody("city", city)
            .addBody("area", area)
            .addBody("address", address)
            .addBody("linkMan", linkMan)
            .addBody("linkPhone", linkPhone)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 维修流程
    fun getRepairInfo(applyNo: String): Observable<ResponseJson2<FixInfoBean>> =
        RestRequest.builder<ResponseJson2<FixInfoBean>>()
            .url("repair/getRepairInfo")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("applyNo",applyNo)
            .setToJsonType(object : TypeToken<ResponseJson2<FixInfoBean>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 确认维修金额
    fun sureRepairAmount(applyNo: String, amount: String): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("repair/sureRepairAmount")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("applyNo",applyNo)
            .addBody("repairAmount",amount)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 确认维修完成
    fun sureRepairFinish(applyNo: String, evaluateScore: String, evaluateDesc: String): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("repair/sureRepairFinish")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("applyNo",applyNo)
            .addBody("evaluateScore",evaluateScore)
            .addBody("evaluateDesc",evaluateDesc)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 查询设备
    fun getDeviceForLost(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<LostDeviceChooseBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<LostDeviceChooseBean>>>()
            .url("/cabinetLostScrapOrder/listCabinet")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<LostDeviceChooseBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 根据柜体编码查询资产信息
    fun findByCabinetCode(cabinetCode: String): Observable<ResponseJson2<LostAssetInfoBean>> =
        RestRequest.builder<ResponseJson2<LostAssetInfoBean>>()
            .url("/cabinetLostScrapOrder/findByCabinetCode")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("cabinetCode",cabinetCode)
            .setToJsonType(object : TypeToken<ResponseJson2<LostAssetInfoBean>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 货损换货申请
    fun lostProcessStart(state: String, cabinetLostScrapDetailVOS: ArrayList<LostItemBean>): Observable<ResponseJson2<Any>> =
        RestRequest.builder<ResponseJson2<Any>>()
            .url("/cabinetLostScrapOrder/processStart")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("state",state)
            .addBody("cabinetLostScrapDetailVOS",cabinetLostScrapDetailVOS)
            .setToJsonType(object : TypeToken<ResponseJson2<Any>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 查货损申请详情
    fun findInfoByOrderId(orderId: String): Observable<ResponseJson2<LostAddBean>> =
        RestRequest.builder<ResponseJson2<LostAddBean>>()
            .url("/cabinetLostScrapOrder/findInfoByOrderId")
            .restMethod(RestMethodEnum.POST_FORM)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addBody("orderNO",orderId)
            .setToJsonType(object : TypeToken<ResponseJson2<LostAddBean>>() {}.type)
            .requestJson(deviceBaseUrl)
    // 货损申请获取责任人列表
    fun findPersonInfo(pageNum: Int, param: Map<String, Any>): Observable<ResponseJson2<BasePaging<LostPersonInfoBean>>> =
        RestRequest.builder<ResponseJson2<BasePaging<LostPersonInfoBean>>>()
            .url("/cabinetLostScrapOrder/findPersonInfo")
            .restMethod(RestMethodEnum.POST)
            .addHeader("X-ACCESS-TOKEN", LocationCache.getInstance().authorization)
            .addBody("pageNum", pageNum)
            .addBody("param", param)
            .addBody("pageSize",20)
            .setToJsonType(object : TypeToken<ResponseJson2<BasePaging<LostPersonInfoBean>>>() {}.type)
            .requestJson(deviceBaseUrl)
}
