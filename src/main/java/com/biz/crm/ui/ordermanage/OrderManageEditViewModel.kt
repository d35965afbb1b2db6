/*
 * Wraps the order-editing network calls for a screen. Each public method hands an OrderModel,
 * GoodsModel or CommonModel request to the inherited submitRequest. Its callback then either posts
 * the result to one LiveData field or passes the failed response to sendError. Both modify calls
 * share terminalPage, so an observer cannot tell which one finished, while each lookup has its own
 * field. Results go out with postValue, so observers get them on the main thread, and if several
 * arrive before delivery only the latest is seen.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.GoodsEntity
import com.biz.crm.entity.SupplierEntity
import com.biz.crm.entity.UnitEntity
import com.biz.crm.model.CommonModel
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.GoodsModel
import com.biz.crm.model.OrderModel
import com.biz.http.BasePaging
import rx.functions.Action1

class OrderManageEditViewModel : CommonViewModel() {
    /**
     * Receives the response object of whichever modify call succeeded last; a failed call posts
     * nothing here.
     */
    var terminalPage = MutableLiveData<Any>()

    fun modifyStoreOrder(
        orderId: String, comment: String, goodsList: MutableList<GoodsEntity>,
        supplierName: String?, supplierCode: String?, supplierType: String?
    ) {
        submitRequest(
            OrderModel.modifyStoreOrder(
                orderId, comment, goodsList, supplierName, supplierType, supplierCode
            ), Action1 {
                if (it.isOk) {
                    terminalPage.postValue(it.obj)
                } else {
                    sendError(it)
                }
            })
    }

    fun modifyDealerOrder(
        orderId: String, comment: String, goodsList: MutableList<GoodsEntity>,
        supplierName: String?, supplierCode: String?, supplierType: String?,
        customerCode: String?, customerName: String?
    ) {
        // Works like modifyStoreOrder, but also sends the dealer's customer code and name.
        submitRequest(
            OrderModel.modifyDealerOrder(
                orderId, comment, goodsList, supplierName, supplierType, supplierCode,
                customerCode, customerName
            ), Action1 {
                if (it.isOk) {
                    terminalPage.postValue(it.obj)
                } else {
                    sendError(it)
                }
            })
    }

    /**
     * Pairs the fetched units with the row position the caller gave, so the observer can fill the
     * matching list item; for example, calling with position 3 posts (units, 3).
     */
    val unitListPairLiveData2 = MutableLiveData<Pair<List<UnitEntity>, Int>>()
    fun getMaterialUnitInfo(materialCode: String?, position: Int) {
        submitRequest(
            GoodsModel.getMaterialUnitInfo(materialCode)
        ) {
            if (it.isOk) {
                unitListPairLiveData2.postValue(it.obj to position)
            } else {
                sendError(it)
            }
        }
    }

    /**
     * Holds the supplier list for a terminal, taken from objList rather than obj.
     */
    var terminalLiveData = MutableLiveData<MutableList<SupplierEntity>>()

    fun findTerminalSupplys(terminalCode: String?) {
        submitRequest(CommonModel.findTerminalSupplys(terminalCode), Action1 {
            if (it.isOk) {
                terminalLiveData.postValue(it.objList)
            } else {
                sendError(it)
            }
        })
    }

    var dealerSupplierLiveData = MutableLiveData<BasePaging<DealerSupplierEntity>>()
    /**
     * When omitted, terminalCode is an empty string rather than null, and the paged result goes to
     * dealerSupplierLiveData.
     */
    fun findSupplierList(custId: String?, terminalCode: String? = "") {
        submitRequest(CommonModel.findSupplierList(custId, terminalCode), Action1 {
            if (it.isOk) {
                dealerSupplierLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }
}
