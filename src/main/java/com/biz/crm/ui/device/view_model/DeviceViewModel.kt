/*
 * Wraps the device-management server calls (launch records, inventory counts, returns, deposits,
 * payment, transfers, repairs and lost-device reports) in one view model that hands results to
 * screens through LiveData. Each method asks DeviceModel, or StoreCheckModel once, for a request,
 * passes it with an Action1 callback to submitRequest inherited from CommonViewModel, and in that
 * callback checks isOk. On success the payload goes into a LiveData field; on failure the server
 * message goes to sendError and the field keeps its previous value. Several methods share one
 * field, so a screen observing it sees whichever response arrived last.
 */
package com.biz.crm.ui.device.view_model

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.AssetSearchEntity
import com.biz.crm.entity.EquipDepositEntity
import com.biz.crm.entity.PayResult
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.DeviceModel
import com.biz.crm.model.StoreCheckModel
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
import com.biz.http.ResponseJson
import com.biz.http.ResponseJson2

import rx.functions.Action1

/**
 * All fields start with no value until a request succeeds, and nothing here ever resets them, so
 * an observer that subscribes later receives the last posted result again.
 */
class DeviceViewModel : CommonViewModel() {
    /**
     * Filled only by listLaunchRecord, one page per call; pages are replaced, not appended.
     */
    var launchRecordBean: MutableLiveData<BasePaging<ListLaunchRecordBean>> = MutableLiveData()

    //盘点
    var inventoryListBean: MutableLiveData<BasePaging<InventoryListBean>> = MutableLiveData()
    /**
     * Written by both equipSearchToday and findCustomerInventoryPageToday, while inventoryListBean
     * above is shared by equipSearch and findCustomerInventoryPage.
     */
    var inventoryTodayListBean: MutableLiveData<BasePaging<InventoryListBean>> = MutableLiveData()
    /**
     * Written by inventorySearch and customerInventorySearch alike.
     */
    var inventoryHistoryList: MutableLiveData<BasePaging<InventoryHistoryList>> =
        MutableLiveData()
    //盘点明细
    val inventoryHistoryLiveData: MutableLiveData<BasePaging<InventoryListBean>> = MutableLiveData()

    //回收列表
    var returnListBean: MutableLiveData<BasePaging<ReturnListBean>> = MutableLiveData()
    /**
     * Set by returnDetail; unlike the list fields it holds a single record, not a page.
     */
    var returnDetailBean: MutableLiveData<ReturnDetailBean> = MutableLiveData()
    //设备模块
    var equipmentBean: MutableLiveData<BasePaging<EquipmentBean>> = MutableLiveData()

    /**
     * Set by findStore with the list the server returns for one store id.
     */
    var storeList: MutableLiveData<List<StoreList>> = MutableLiveData()

    /**
     * Common text channel for many write actions: it gets the response data when that is a String,
     * otherwise the response message, so an observer cannot tell which call produced the text.
     */
    var info: MutableLiveData<String> = MutableLiveData()
    /**
     * Declared as Any but only insert(Map) writes to it, and it receives the response message
     * rather than data.
     */
    val updateLiveData: MutableLiveData<Any> = MutableLiveData()
    /**
     * renewalLiveData and insertLiveData receive the DeviceDetailBean returned by renewal and
     * insertNew.
     */
    val renewalLiveData: MutableLiveData<DeviceDetailBean> = MutableLiveData()
    val insertLiveData: MutableLiveData<DeviceDetailBean> = MutableLiveData()
    /**
     * Only agreementPush writes here, and what it posts is always true.
     */
    val pushLiveData: MutableLiveData<Any> = MutableLiveData()
    /**
     * Set by findOne with a device's detail record.
     */
    var deviceDetailBean: MutableLiveData<DeviceDetailBean> = MutableLiveData()

    /**
     * Set by processStart with the response data.
     */
    var applySuccess: MutableLiveData<String> = MutableLiveData()   //申请网点详情
    /**
     * Receives the whole response from chechSignValidate, including failures, so observers must
     * check isOk themselves.
     */
    var chechSignValidateSuccess: MutableLiveData<ResponseJson<*>> = MutableLiveData()

    //根据资产编号查询资产详情
    val assetLiveData: MutableLiveData<AssetSearchEntity> = MutableLiveData()

    //根据资产编号查询核恭费明细
    val equipDepositLiveData: MutableLiveData<EquipDepositEntity> = MutableLiveData()

    //获取付款二维码
    val prePayBillLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Set by queryBillPayStatus with the payment state of one bill number.
     */
    val queryBillPayStatusLiveData:MutableLiveData<PayResult> = MutableLiveData()

    //丢失设备申请列表
    val lostListLiveData: MutableLiveData<BasePaging<LostApproveBean>> = MutableLiveData()

    //调拨设备申请
    val changeListLiveData: MutableLiveData<BasePaging<ChangeDeviceBean>> = MutableLiveData()

    /**
     * Only ever set to true, by startChange; a failed transfer leaves it unchanged and reports
     * through sendError instead.
     */
    val changeResultLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Set by getChangeDetail with one transfer record.
     */
    val changeDetailLiveData: MutableLiveData<ChangeDeviceBean> = MutableLiveData()

    /**
     * Page of repair applications set by getDeviceFixList.
     */
    val fixListLiveData: MutableLiveData<BasePaging<FixDeviceBean>> = MutableLiveData()

    /**
     * Set by getDeviceInfo with the repair-side record of one asset code.
     */
    val fixDeviceInfoLiveData: MutableLiveData<FixDeviceInfo> = MutableLiveData()

    /**
     * Child areas returned by getFactoryArea for one parent id.
     */
    val areaBeanLiveData: MutableLiveData<List<AreaBean>> = MutableLiveData()

    /**
     * saveFixLiveData, sureAmountLiveData and evaluateLiveData are success flags set only to true
     * by saveRepairApply, sureRepairAmount and sureRepairFinish.
     */
    val saveFixLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Set by getRepairInfo with one repair application.
     */
    val fixInfoLiveData: MutableLiveData<FixInfoBean> = MutableLiveData()

    val sureAmountLiveData: MutableLiveData<Boolean> = MutableLiveData()

    val evaluateLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Page of selectable devices for a loss report, filled by getDeviceForLost.
     */
    val lostChooseLivedata: MutableLiveData<BasePaging<LostDeviceChooseBean>> = MutableLiveData()

    /**
     * Set by findByCabinetCode with one asset's details.
     */
    var lostAssetLiveData: MutableLiveData<LostAssetInfoBean> = MutableLiveData()

    /**
     * Set to true only when lostProcessStart succeeds.
     */
    var lostAddResultLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Set by findInfoByOrderId with a saved loss report.
     */
    var lostDetailLiveData: MutableLiveData<LostAddBean> = MutableLiveData()
    //查找领用人
    var lostPersonInfoLiveData: MutableLiveData<BasePaging<LostPersonInfoBean>> = MutableLiveData()

    /**
     * pageNum and param go straight to DeviceModel; the page reaches launchRecordBean only when
     * isOk, otherwise the message is reported and the old page stays.
     */
    fun listLaunchRecord(pageNum: Int, param: Map<String, Any>) {
        submitRequest(DeviceModel.listLaunchRecord(pageNum, param), Action1 { json ->
            if (json.isOk) {
                // postValue is used so the callback may run on any thread; LiveData delivers on
                // the main thread.
                launchRecordBean.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Shares inventoryListBean with findCustomerInventoryPage, so a screen should run only one of
     * the two at a time or a late reply overwrites the other.
     */
    fun equipSearch(pageNum: Int, param: Map<String, Any>) {
        submitRequest(DeviceModel.equipSearch(pageNum, param), Action1 { json ->
            if (json.isOk) {
                inventoryListBean.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Today's counterpart of equipSearch, posting into inventoryTodayListBean.
     */
    fun equipSearchToday(pageNum: Int, param: Map<String, Any>){
        submitRequest(DeviceModel.equipSearchToday(pageNum,param), Action1 { json ->
            if (json.isOk) {
                inventoryTodayListBean.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Same flow as equipSearch but through the customer inventory endpoint; results land in the
     * same inventoryListBean.
     */
    fun findCustomerInventoryPage(pageNum: Int, param: Map<String, Any>){
        submitRequest(DeviceModel.findCustomerInventoryPage(pageNum,param), Action1 { json ->
            if (json.isOk) {
                inventoryListBean.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Customer variant of equipSearchToday, sharing inventoryTodayListBean.
     */
    fun findCustomerInventoryPageToday(pageNum: Int, param: Map<String, Any>){
        submitRequest(DeviceModel.findCustomerInventoryPageToday(pageNum,param), Action1 { json ->
            if (json.isOk) {
                inventoryTodayListBean.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Loads past inventory sessions into inventoryHistoryList, shared with
     * customerInventorySearch.
     */
    fun inventorySearch(pageNum: Int, param: Map<String, Any>) {
        submitRequest(DeviceModel.inventorySearch(pageNum, param), Action1 { json ->
            if (json.isOk) {
                inventoryHistoryList.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    fun customerInventorySearch(pageNum: Int, param: Map<String, Any>) {
        submitRequest(DeviceModel.customerInventorySearch(pageNum, param), Action1 { json ->
            if (json.isOk) {
                inventoryHistoryList.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }


    /**
     * Loads the lines of one past session into inventoryHistoryLiveData;
     * customerInventoryDetailSearch writes the same field.
     */
    fun inventoryDetailSearch(pageNum: Int, param: Map<String, Any>){
        submitRequest(DeviceModel.inventoryDetailSearch(pageNum,param), Action1 { json ->
            if (json.isOk) {
                inventoryHistoryLiveData.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    fun customerInventoryDetailSearch(pageNum: Int, param: Map<String, Any>){
        submitRequest(DeviceModel.customerInventoryDetailSearch(pageNum,param), Action1 { json ->
            if (json.isOk) {
                inventoryHistoryLiveData.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }


    /**
     * Posts one page of return records; failure keeps the previous page.
     */
    fun returnList(pageNum: Int, param: Map<String, Any>) {
        submitRequest(DeviceModel.returnList(pageNum, param), Action1 { json ->
            if (json.isOk) {
                returnListBean.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }


    /**
     * type, id and storeCode are forwarded in that order to DeviceModel.returnDetail.
     */
    fun returnDetail(type: Int, id: String, storeCode: String) {
        submitRequest(DeviceModel.returnDetail(type, id, storeCode), Action1 { json ->
            if (json.isOk) {
                returnDetailBean.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Posts a page of equipment models even though no page number is passed; any paging must come
     * from param.
     */
    fun equipmentMode(param: Map<String, Any>) {
        submitRequest(DeviceModel.equipmentMode(param), Action1 { json ->
            if (json.isOk) {
                equipmentBean.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Unlike the other methods, failure passes the whole response to sendError instead of only its
     * message.
     */
    fun findStore(storeId: String) {
        submitRequest(DeviceModel.findStore(storeId), Action1 { json ->
            if (json.isOk) {
                storeList.postValue(json.data)
            } else {
                sendError(json)
            }
        })
    }


    /**
     * This Map overload posts the response message to updateLiveData; the String overload below
     * posts to info.
     */
    fun insert(param: Map<String, Any>) {
        submitRequest(DeviceModel.insert(param), Action1 { json ->
            if (json.isOk) {
                updateLiveData.postValue(json.message)
            } else {
                sendError(json.message)
            }
        })
    }


    //店点执行模块
    fun shopEuipInventoryNew(param: Map<String, Any>) {
        // When isOk, the text sent to info is chosen by type: a String payload wins, anything else
        // falls back to the message.
        submitRequest(DeviceModel.shopEuipInventoryNew(param), Action1 { json ->
            if (json.isOk) {
                // Example: data "ok" posts "ok"; data null or an object posts json.message
                // instead.
                if (json.data is String) {
                    info.postValue(json.data as String)
                } else {
                    info.postValue(json.message)
                }

            } else {
                sendError(json.message)
            }
        })
    }


    //店点执行模块
    fun customerInventoryNew(param: Map<String, Any>) {
        submitRequest(DeviceModel.customerInventoryNew(param), Action1 { json ->
            if (json.isOk) {
                if (json.data is String) {
                    // Same choice as above, with an explicit cast of json.data.
                    info.postValue(json.data as String)
                } else {
                    info.postValue(json.message)
                }

            } else {
                sendError(json.message)
            }
        })
    }


    /**
     * Overload of insert taking a String body; its outcome text goes to info, not updateLiveData.
     */
    fun insert(param: String) {
        submitRequest(DeviceModel.insert(param), Action1 { json ->
            if (json.isOk) {
                if (json.data is String) {
                    info.postValue(json.data as String)
                } else {
                    info.postValue(json.message)
                }

            } else {
                sendError(json.message)
            }
        })
    }


    /**
     * Posts the DeviceDetailBean returned for a renewal into renewalLiveData.
     */
    fun renewal(param: String) {
        submitRequest(DeviceModel.renewal(param), Action1 { json ->
            if (json.isOk) {
                renewalLiveData.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }


    /**
     * Posts the created DeviceDetailBean into insertLiveData.
     */
    fun insertNew(param: String) {
        submitRequest(DeviceModel.insertNew(param), Action1 { json ->
            if (json.isOk) {
                insertLiveData.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Cancels a process by numeric id and reports the outcome text through info.
     */
    fun processCancel(id: Int) {
        submitRequest(DeviceModel.processCancel(id), Action1 { json ->
            if (json.isOk) {
                if (json.data is String) {
                    info.postValue(json.data as String)
                } else {
                    info.postValue(json.message)
                }

            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * A successful push posts json.isOk, which inside this branch is always true.
     */
    fun agreementPush(id: Int) {
        submitRequest(DeviceModel.agreementPush(id), Action1 { json ->
            if (json.isOk) {
                pushLiveData.postValue(json.isOk)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Loads one device record by id into deviceDetailBean.
     */
    fun findOne(id: Int) {
        submitRequest(DeviceModel.findOne(id), Action1 { json ->
            if (json.isOk) {
                deviceDetailBean.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }


    /**
     * Starts a process by id; the response data, not the message, goes to applySuccess.
     */
    fun processStart(id: Int) {
        submitRequest(DeviceModel.processStart(id), Action1 { json ->
            if (json.isOk) {
                applySuccess.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Sends an update body; the outcome text is picked as in shopEuipInventoryNew.
     */
    fun update(params: String) {
        submitRequest(DeviceModel.update(params), Action1 { json ->
            if (json.isOk) {
                if (json.data is String) {
                    info.postValue(json.data as String)
                } else {
                    info.postValue(json.message)
                }

            } else {
                sendError(json.message)
            }
        })

    }

    /**
     * Starts a return approval and reports through info with the same data-or-message rule.
     */
    fun returnApproveStart(params: String) {
        submitRequest(DeviceModel.returnApproveStart(params), Action1 { json ->
            if (json.isOk) {

                if (json.data is String) {
                    info.postValue(json.data as String)
                } else {
                    info.postValue(json.message)
                }

            } else {
                sendError(json.message)
            }
        })

    }

    /**
     * On success info gets a fixed text, ignoring both the response data and its message.
     */
    fun shopEuipInventory(params: String) {
        submitRequest(DeviceModel.shopEuipInventory(params), Action1 { json ->
            if (json.isOk) {

                info.postValue("盘点成功")

            } else {
                sendError(json.message)
            }
        })

    }

    /**
     * Customer inventory submission; outcome text chosen by the data-or-message rule.
     */
    fun customerInventory(params: String) {
        submitRequest(DeviceModel.customerInventory(params), Action1 { json ->
            if (json.isOk) {
                if (json.data is String) {
                    info.postValue(json.data as String)
                } else {
                    info.postValue(json.message)
                }

            } else {
                sendError(json.message)
            }
        })

    }

    /**
     * Cancels a return approval by request id.
     */
    fun returnApproveCancel(requestId: String) {
        submitRequest(DeviceModel.returnApproveCancel(requestId), Action1 { json ->
            if (json.isOk) {
                if (json.data is String) {
                    info.postValue(json.data as String)
                } else {
                    info.postValue(json.message)
                }

            } else {
                sendError(json.message)
            }
        })

    }

    /**
     * Submits a scanned return with String-only parameters.
     */
    fun returnApproveScan(params: Map<String, String>) {
        submitRequest(DeviceModel.returnApproveScan(params), Action1 { json ->
            if (json.isOk) {

                if (json.data is String) {
                    info.postValue(json.data as String)
                } else {
                    info.postValue(json.message)
                }

            } else {
                sendError(json.message)
            }
        })

    }

    /**
     * Records a launch scan for an agreement; the five arguments are forwarded in the same order
     * to DeviceModel.scanForLaunch.
     */
    fun scanForLaunch(
        agreementId: Int,
        scanAddress: String,
        scanEquipmentAssets: String,
        scanLatitude: String,
        scanLongitude: String
    ) {

        submitRequest(
            DeviceModel.scanForLaunch(
                agreementId,
                scanAddress,
                scanEquipmentAssets,
                scanLatitude,
                scanLongitude
            ), Action1 { json ->
                if (json.isOk) {

                    if (json.data is String) {
                        info.postValue(json.data as String)
                    } else {
                        info.postValue(json.message)
                    }

                } else {
                    sendError(json.message)
                }
            })

    }

    fun chechSignValidate(map: Map<String, Any>) {
        // No isOk check and no sendError here: every response, failed or not, is posted for the
        // observer to inspect.
        submitRequest(StoreCheckModel.chechSignValidate(map), Action1 { r ->
            chechSignValidateSuccess.postValue(r)
        })
    }

    //根据资产编号查询资产详情
    fun assetSearchOne(assetCode: String) {
        // Looks up one asset by code; failure keeps the previous asset in assetLiveData.
        submitRequest(DeviceModel.assetSearchOne(assetCode), Action1 { r ->
            if (r.isOk) {
                assetLiveData.postValue(r.data)
            } else {
                sendError(r.message)
            }
        })
    }

    //根据资产编号查询核恭费明细
    fun searchByEquip(equipCode: String, targetId: String) {
        // Needs both the equipment code and a target id; the deposit detail goes to
        // equipDepositLiveData.
        submitRequest(DeviceModel.searchByEquip(equipCode, targetId), Action1 { r ->
            if (r.isOk) {
                equipDepositLiveData.postValue(r.data)
            } else {
                sendError(r.message)
            }
        })
    }



    //获取二维码
    fun getPrePayBill(map: Map<String, Any>, isHideError: Boolean = false) {
        // isHideError defaults to false; callers that poll can pass true to fail silently.
        submitRequest(DeviceModel.getPrePayBill(map),
            Action1 { json ->
                if (json.isOk) {
                    prePayBillLiveData.postValue(json.data)
                } else {
                    // On failure null is posted first, so observers waiting for a code always get
                    // a reply; for example a failed call with isHideError true posts only null and
                    // shows nothing.
                    prePayBillLiveData.postValue(null)
                    if (!isHideError) sendError(json.message)
                }
            })
    }

    /**
     * Looks up payment state by bill number; the result lands in queryBillPayStatusLiveData.
     */
    fun queryBillPayStatus(billNo: String){
        submitRequest(DeviceModel.queryBillPayStatus(billNo),Action1 { json ->
            if (json.isOk) {
                queryBillPayStatusLiveData.postValue(json.data)
            } else {
                sendError(json.message)
            }
        })
    }


    fun getLostDeviceList(pageNum: Int, from: String = "", end: String = "") {
        // Both date keys are always put into the map, even with the default empty strings, so the
        // request always carries them.
        var map = HashMap<String, String>()
        map.put("createStartTime", from)
        map.put("createEndTime", end)
        submitRequest(DeviceModel.getLostList(pageNum, map), Action1 { json ->
            if (json.isOk) {
                // From here on results are assigned with setValue, which LiveData only allows on
                // the main thread, so these callbacks must be delivered there.
                lostListLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }


    /**
     * Searches transfers by source store name, one page per call.
     */
    fun getChangeDeviceList(pageNum: Int, from: String) {
        var map = HashMap<String, String>()
        map.put("fromStoreName", from)
        submitRequest(DeviceModel.getChangeDeviceList(pageNum, map), Action1 { json ->
            if (json.isOk) {
                changeListLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Filters by source asset code but writes into changeListLiveData, the same field as
     * getChangeDeviceList and getDeviceByBusiness.
     */
    fun getDeviceByStore(pageNum: Int, from: String) {
        var map = HashMap<String, String>()
        map.put("fromAssetCode", from)
        submitRequest(DeviceModel.getSelectorDeviceList(pageNum, map), Action1 { json ->
            if (json.isOk) {
                changeListLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Filters by target asset code; results also replace the contents of changeListLiveData.
     */
    fun getDeviceByBusiness(pageNum: Int, from: String) {
        var map = HashMap<String, String>()
        map.put("toAssetCode", from)
        submitRequest(DeviceModel.getDeviceByBusiness(pageNum, map), Action1 { json ->
            if (json.isOk) {
                changeListLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    fun startChange(changeBean: ChangeDeviceBean) {
        var map = HashMap<String, Any>()

        // Only these six fields of the bean are sent; any other field it carries is not part of
        // the request.
        map.put("fromAssetCode", changeBean.fromAssetCode)
        map.put("fromStoreCode", changeBean.fromStoreCode)
        map.put("fromStoreName", changeBean.fromStoreName)
        map.put("toAssetCode", changeBean.toAssetCode)
        map.put("toHolderCode", changeBean.toHolderCode)
        map.put("toHolderName", changeBean.toHolderName)
        submitRequest(DeviceModel.startChange(map), Action1 { json ->
            if (json.isOk) {
                changeResultLiveData.value = true
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Loads one transfer by id into changeDetailLiveData.
     */
    fun getChangeDetail(id: String?) {
        submitRequest(DeviceModel.getChangeDetail(id), Action1 { json ->
            if (json.isOk) {
                changeDetailLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * The search text is sent under the terminalName key.
     */
    fun getDeviceFixList(pageNum: Int, from: String) {
        var map = HashMap<String, String>()
        map.put("terminalName", from)
        submitRequest(DeviceModel.getDeviceFixList(pageNum, map), Action1 { json ->
            if (json.isOk) {
                fixListLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Repair lookup by asset code; result goes to fixDeviceInfoLiveData.
     */
    fun getDeviceInfo(assetCode: String) {
        submitRequest(DeviceModel.getDeviceInfo(assetCode), Action1 { json ->
            if (json.isOk) {
                fixDeviceInfoLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Loads child areas of parentId for a factory, used to fill province, city and area choices.
     */
    fun getFactoryArea(factory: String, parentId: String) {
        submitRequest(DeviceModel.getFactoryArea(factory, parentId), Action1 { json ->
            if (json.isOk) {
                areaBeanLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * imgUrl is the only nullable argument, so a repair can be filed without a picture; the rest
     * are forwarded in the order listed.
     */
    fun saveRepairApply(
        assetCode: String,
        faultDesc: String,
        faultType: String,
        imgUrl: String?,
        province: String,
        city: String,
        area: String,
        address: String,
        linkMan: String,
        linkPhone: String
    ) {
        submitRequest(
            DeviceModel.saveRepairApply(
                assetCode, faultDesc, faultType, imgUrl,
                province, city, area, address, linkMan, linkPhone
            ), Action1 { json ->
                if (json.isOk) {
                    saveFixLiveData.value = true
                } else {
                    sendError(json.message)
                }
            })
    }

    /**
     * Loads one repair application by its number.
     */
    fun getRepairInfo(applyNo: String) {
        submitRequest(DeviceModel.getRepairInfo(applyNo), Action1 { json ->
            if (json.isOk) {
                fixInfoLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Confirms the quoted repair amount; only success sets sureAmountLiveData.
     */
    fun sureRepairAmount(applyNo: String, amount: String) {
        submitRequest(DeviceModel.sureRepairAmount(applyNo, amount), Action1 { json ->
            if (json.isOk) {
                sureAmountLiveData.value = true
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Confirms completion with num and desc; success sets evaluateLiveData.
     */
    fun sureRepairFinish(applyNo: String, num: String, desc: String) {
        submitRequest(DeviceModel.sureRepairFinish(applyNo, num, desc), Action1 { json ->
            if (json.isOk) {
                evaluateLiveData.value = true
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * The search text is sent under the cabinetCode key.
     */
    fun getDeviceForLost(pageNum: Int, from: String) {
        var map = HashMap<String, String>()
        map.put("cabinetCode", from)
        submitRequest(DeviceModel.getDeviceForLost(pageNum, map), Action1 { json ->
            if (json.isOk) {
                lostChooseLivedata.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Loads asset details for one cabinet code into lostAssetLiveData.
     */
    fun findByCabinetCode(cabinetCode: String) {
        submitRequest(DeviceModel.findByCabinetCode(cabinetCode), Action1 { json ->
            if (json.isOk) {
                lostAssetLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }

    /**
     * Sends the state together with the chosen loss items as one request.
     */
    fun lostProcessStart(
        state: String,
        cabinetLostScrapDetailVOS: ArrayList<LostItemBean>
    ) {
        submitRequest(
            DeviceModel.lostProcessStart(
                state,
                cabinetLostScrapDetailVOS
            ), Action1 { json ->
                if (json.isOk) {
                    lostAddResultLiveData.value = true
                } else {
                    sendError(json.message)
                }
            })
    }

    /**
     * Loads a saved loss report by order id.
     */
    fun findInfoByOrderId(orderId: String) {
        submitRequest(DeviceModel.findInfoByOrderId(orderId), Action1 { json ->
            if (json.isOk) {
                lostDetailLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }


    /**
     * Sends name as fullname plus a type key, and posts one page of matching people.
     */
    fun findPersonInfo(pageNum: Int, name: String, type: String) {
        var map = HashMap<String, String>()
        map.put("fullname", name)
        map.put("type", type)
        submitRequest(DeviceModel.findPersonInfo(pageNum, map), Action1 { json ->
            if (json.isOk) {
                lostPersonInfoLiveData.value = json.data
            } else {
                sendError(json.message)
            }
        })
    }


}
