/*
 * Holds one MutableLiveData per order-placement request. Each method hands a PlaceModel call to
 * submitRequest. A response with isOk publishes its data via postValue, which may run on any
 * thread; any other response goes to sendError with its message. Screens observe the field that
 * matches the method they call, and errors never reach these fields.
 */
package com.biz.crm.ui.placeorder

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.PlaceOrderEntity
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.entity.SaleUserEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.PlaceModel
import com.biz.http.BasePaging
import com.biz.util.GsonUtil
import com.biz.util.LogUtil

class PlaceOrderViewModel : CommonViewModel() {

    val placeOrderListLiveData = MutableLiveData<BasePaging<PlaceOrderEntity>>()

    fun queryPlaceOrderList(data: Map<String, Any>) {
        // The whole response is logged as JSON before the status is checked, so failures are
        // logged too.
        submitRequest(PlaceModel.queryPlaceOrderList(data), { r ->
            LogUtil.print("返回结果：${GsonUtil.toJson(r)}")
            // A null response throws here, as in every callback below, because of the non-null
            // assertion.
            if (r!!.isOk) {
                placeOrderListLiveData.postValue(r.data)
            } else {
                sendError(r.message)
            }
        })
    }

    /**
     * Carries the paged client query result for screens that choose a client.
     */
    val clientListLiveData = MutableLiveData<BasePaging<PlaceOrderEntity>>()

    fun queryClientList(data: Map<String, Any>) {
        submitRequest(PlaceModel.queryClientList(data), { r ->
            if (r!!.isOk) {
                clientListLiveData.postValue(r.data)
            } else {
                sendError(r.message)
            }
        })
    }

    /**
     * Users tied to a store, fetched by queryUserByStore.
     */
    val queryUserByStoreLiveData = MutableLiveData<List<SaleUserEntity>>()

    fun queryUserByStore(data: Map<String, Any>) {
        submitRequest(PlaceModel.queryUserByStore(data), { r ->
            if (r!!.isOk) {
                queryUserByStoreLiveData.postValue(r.data)
            } else {
                sendError(r.message)
            }
        })
    }

    /**
     * Customers matching a store and user, fetched by queryCustomerByStoreUser.
     */
    val queryCustomerByStoreUserLiveData = MutableLiveData<List<CustomerListEntity>>()

    fun queryCustomerByStoreUser(data: Map<String, Any>) {
        submitRequest(PlaceModel.queryCustomerByStoreUser(data), { r ->
            if (r!!.isOk) {
                queryCustomerByStoreUserLiveData.postValue(r.data)
            } else {
                sendError(r.message)
            }
        })
    }

    /**
     * Holds a single supplier entity rather than a list.
     */
    val querySupplyByStoreCustomerLiveData = MutableLiveData<DealerSupplierEntity>()

    fun querySupplyByStoreCustomer(data: Map<String, Any>) {
        submitRequest(PlaceModel.querySupplyByStoreCustomer(data), { r ->
            if (r!!.isOk) {
                querySupplyByStoreCustomerLiveData.postValue(r.data)
            } else {
                sendError(r.message)
            }
        })
    }

    /**
     * Only ever set to true, so observers react to a successful submit; failures arrive through
     * sendError.
     */
    val submitPlaceOrderLiveData = MutableLiveData<Boolean>()

    fun submitPlaceOrder(data: PlaceOrderEntity) {
        submitRequest(PlaceModel.submitPlaceOrder(data), { r ->
            if (r!!.isOk) {
                submitPlaceOrderLiveData.postValue(true)
            } else {
                sendError(r.message)
            }
        })
    }

    val closePlaceOrderLiveData = MutableLiveData<Boolean>()

    /**
     * Identifies the order by its code alone rather than a parameter map.
     */
    fun closePlaceOrder(orderCode: String) {
        submitRequest(PlaceModel.closePlaceOrder(orderCode), { r ->
            if (r!!.isOk) {
                closePlaceOrderLiveData.postValue(true)
            } else {
                sendError(r.message)
            }
        })
    }

    /**
     * Product list used when building an order.
     */
    val queryProductListLiveData = MutableLiveData<List<ProductListEntity>>()

    fun queryProductList(data: Map<String, Any>) {
        submitRequest(PlaceModel.queryProductList(data), { r ->
            if (r!!.isOk) {
                queryProductListLiveData.postValue(r.data)
            } else {
                sendError(r.message)
            }
        })
    }

    /**
     * Observed by PlaceOrderDetailFragment, which renders the whole page from the posted entity.
     */
    val placeOrderDetailLiveData = MutableLiveData<PlaceOrderEntity>()

    fun getPlaceOrderDetail(data: Map<String, Any>) {
        submitRequest(PlaceModel.getPlaceOrderDetail(data), { r ->
            if (r!!.isOk) {
                placeOrderDetailLiveData.postValue(r.data)
            } else {
                sendError(r.message)
            }
        })
    }
}
