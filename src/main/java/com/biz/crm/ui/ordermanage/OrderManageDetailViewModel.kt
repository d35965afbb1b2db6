/*
 * Fetches one order's detail for OrderManageDetailFragment. It passes both the order code and the
 * visit id to OrderModel.queryStoreOrderDetail, then posts the entity to orderDetailLiveData or
 * reports the failure through sendError.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.StoreOrderListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.OrderModel
import rx.functions.Action1

class OrderManageDetailViewModel : CommonViewModel() {

    //回单详情
    val orderDetailLiveData = MutableLiveData<StoreOrderListEntity>()

    //回单详情
    fun getOrderDetail(orderCode: String?, visitId: String?) {
        submitRequest(OrderModel.queryStoreOrderDetail(orderCode, visitId), Action1 {
            if (it.isOk) {

                orderDetailLiveData.postValue(it.obj)
            } else {
                sendError(it)
            }
        })
    }
}
