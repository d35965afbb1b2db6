/*
 * Loads one page of orders filtered by date range and store name through OrderModel. It posts the
 * paged result to attendancePage for the list screen, or hands a failed response to sendError.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.StoreOrderListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.OrderModel
import com.biz.http.BasePaging

class OrderManageViewModel : CommonViewModel() {
    var attendancePage = MutableLiveData<BasePaging<StoreOrderListEntity>>()

    /**
     * storeName defaults to an empty string, and page is passed through unchanged to OrderModel.
     */
    fun queryStoreOrderList(
        beginDate: String?, endDate: String?,
        page: Int, storeName: String = ""
    ) {
        submitRequest(
            OrderModel.queryStoreOrderList(beginDate, endDate, page, storeName)
        ) {
            if (it.isOk) {
                attendancePage.postValue(it.obj)
            } else {
                sendError(it)
            }
        }
    }
}
