/*
 * Loads and submits the data for the order-entry screen. Each method sends one request through
 * submitRequest. On an ok response it posts the payload to a matching LiveData; otherwise it
 * passes the response to sendError. The screen reads results only by observing these fields, and
 * the methods share no state beyond them. Paired fields such as unitListPairLiveData and
 * unitListPairLiveData2 let the same kind of server data feed two separate UI flows, chosen by
 * which method or flag the caller uses. Both add methods post to addStoreOrderLiveData, so one
 * observer handles success for either kind of order.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.DealerEntity
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.GoodsEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.StoreOrderListEntity
import com.biz.crm.entity.SupplierEntity
import com.biz.crm.entity.UnitEntity
import com.biz.crm.model.CommonModel
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.GoodsModel
import com.biz.crm.model.OrderModel
import android.os.Handler
import android.os.Looper
import com.biz.http.BasePaging
import rx.functions.Action1

class OrderManageAddViewModel : CommonViewModel() {

    //商品数据
    val goodsListLiveData = MutableLiveData<List<GoodsEntity>>()
    val goodsListLiveData2 = MutableLiveData<List<GoodsEntity>>()

    //回单详情
    val orderDetailLiveData = MutableLiveData<StoreOrderListEntity>()

    //经销商列表
    val dealerList = MutableLiveData<List<DealerEntity>>()

    //单位列表和选中的位置
    val unitListPairLiveData2 = MutableLiveData<Pair<List<UnitEntity>, Int>>()
    /**
     * The Int in each pair is the caller's position, passed back unchanged, so the observer knows
     * which goods row the unit list belongs to. getMaterialUnitInfo fills unitListPairLiveData2,
     * and getMaterialUnitInfoDealer fills this one.
     */
    val unitListPairLiveData = MutableLiveData<Pair<List<UnitEntity>, Int>>()

    //添加回单

    val addStoreOrderLiveData = MutableLiveData<Any>()



    /**
     * The first element is the requested path, so one observer can tell which dictionary the
     * entries belong to when several getDataDicByDictTypePath calls are outstanding.
     */
    var dictTypeLiveData = MutableLiveData<Pair<String, List<DictTypeEntity>>>()


    var terminalLiveData = MutableLiveData<List<SupplierEntity>>()
    /**
     * Receives the supplier list only when findTerminalSupplys is called with isShowDialog = true;
     * otherwise the list goes to terminalLiveData.
     */
    var terminalLiveData2 = MutableLiveData<List<SupplierEntity>>()

    /**
     * Holds the paged result of findSupplierList, not a plain list.
     */
    var dealerSupplierLiveData = MutableLiveData<BasePaging<DealerSupplierEntity>>()

    //回单详情
    fun getOrderDetail(orderCode: String) {
        submitRequest(OrderModel.queryStoreOrderDetail2(orderCode, null), Action1 {
            if (it.isOk) {

                // postValue may be called from a background thread; LiveData delivers the value on
                // the main thread, and only the latest value if several are posted before then.
                orderDetailLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

    //经销商选择
    fun getCustomerByTerminalId(terminalId: String?) {
        submitRequest(OrderModel.getCustomerByTerminalId(terminalId), Action1 {
            if (it.isOk) {
                dealerList.postValue(it.objList)

            } else {
                sendError(it)
            }
        })
    }

    //商品单位
    fun getMaterialUnitInfo(materialCode: String?, position: Int) {
        submitRequest(GoodsModel.getMaterialUnitInfo(materialCode), Action1 {
            if (it.isOk) {
                // For example, getMaterialUnitInfo("A1", 3) posts Pair(unitsOfA1, 3).
                unitListPairLiveData2.postValue(Pair(it.obj, position))
            } else {
                sendError(it)
            }
        })
    }

    //经销商商品单位
    fun getMaterialUnitInfoDealer(materialCode: String?, position: Int) {
        // Uses the same request as getMaterialUnitInfo; only the target LiveData differs, which
        // keeps dealer rows apart from store rows.
        submitRequest(GoodsModel.getMaterialUnitInfo(materialCode), Action1 {
            if (it.isOk) {
                unitListPairLiveData.postValue(Pair(it.obj, position))
            } else {
                sendError(it)
            }
        })
    }

    //添加回单
    fun addStoreOrder(
        comment: String?,
        storeCode: String?,
        storeName: String?,
        type: String?,
        imgUrl: List<ImageEntity>?,
        goodsList: List<GoodsEntity>?,
        visitId: String?,
        supplierName: String?,
        supplierType: String?,
        supplierCode: String?,
        customerName: String?,
        customerCode: String?
    ) {
        // Many arguments are nullable Strings of the same type, so swapping two in this call still
        // compiles; the order must keep matching the parameters of OrderModel.addStoreOrder.
        submitRequest(
            OrderModel.addStoreOrder(
                comment,
                storeCode,
                storeName,
                type,
                imgUrl,
                goodsList,
                visitId,
                supplierName,
                supplierType,
                supplierCode,
                customerName,
                customerCode
            ), Action1 {
                if (it.isOk) {
                    addStoreOrderLiveData.postValue(it.obj)
                } else {
                    sendError(it)
                }
            })
    }



    //添加经销商回单
    fun addStoreDealerOrder(
        comment: String?,
        customerCode: String?,
        customerName: String?,
        type: String?,
        imgUrl: List<ImageEntity>?,
        goodsList: List<GoodsEntity>?,
        visitId: String?,
        supplierName: String?,
        supplierCode: String?
    ) {
        // Unlike addStoreOrder, this variant sends no store code, store name or supplier type, but
        // it reports success through the same addStoreOrderLiveData.
        submitRequest(
            OrderModel.addStoreDealerOrder(
                comment,
                customerCode,
                customerName,
                type,
                imgUrl,
                goodsList,
                visitId,
                supplierName,
                supplierCode
            ), Action1 {
                if (it.isOk) {
                    addStoreOrderLiveData.postValue(it.obj)
                } else {
                    sendError(it)
                }
            })
    }


    fun getDataDicByDictTypePath(path: String) {
        submitRequest(CommonModel.getDataDicByDictType(path), Action1 {
            if (it.isOk) {
                val entries = Pair(path, it.obj)
                Handler(Looper.getMainLooper()).post { dictTypeLiveData.value = entries }
            } else {
                sendError(it)
            }
        })
    }

    /**
     * 门店/终端供货商查询
     * @param terminalCode 终端编码
     */
    fun findTerminalSupplys(terminalCode: String?,isShowDialog: Boolean = false) {
        submitRequest(CommonModel.findTerminalSupplys(terminalCode), Action1 {
            if (it.isOk) {
                // The flag only selects the target LiveData; the request is the same either way.
                if(isShowDialog) terminalLiveData2.postValue(it.objList) else terminalLiveData.postValue(it.objList)

            } else {
                sendError(it)
            }
        })
    }

    /**
     * 经销商供应商
     */
    fun findSupplierList(custId: String?, terminalCode : String? = null) {
        // terminalCode defaults to null and is forwarded as given.
        submitRequest(CommonModel.findSupplierList(custId,terminalCode), Action1 {
            if (it.isOk) {
                dealerSupplierLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }

}
