/*
 * Shared view model for the order screens. Each method sends an OrderModel request through
 * submitRequest. An ok response posts its payload to a LiveData; any other response goes to
 * sendError. Each LiveData serves one screen: addSuccess for the create form, storePage for the
 * customer picker, productPage for the goods list, and orderPage for the receipt list. Several
 * fragments each call initViewModel with this class.
 */
package com.biz.crm.ui.order;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.entity.OrderEntity;
import com.biz.crm.entity.ProductEntity;
import com.biz.crm.entity.TerminalEntity;
import com.biz.crm.model.OrderModel;
import com.biz.http.BasePaging;

import java.util.List;
import java.util.Map;

public class OrderViewModel extends BaseViewModel {
    /**
     * Only ever set to true. Observers treat any emission as a successful submit.
     */
    public MutableLiveData<Boolean> addSuccess = new MutableLiveData<>();

    public void addOrder( String terminalCode,
                          String terminalName,
                          String orderNum,
                          String orderDesc,
                          List<ProductEntity> detailList) {
        // detailList is sent as given, with each item's num as edited on the form.
        submitRequest(OrderModel.addOrder(terminalCode, terminalName, orderNum, orderDesc, detailList), entityResponseJson -> {
            if (entityResponseJson.isOk()) {
                addSuccess.postValue(true);
            } else {
                sendError(entityResponseJson);
            }
        });
    }

    /**
     * LiveData keeps the latest page, so an observer that subscribes later still receives it.
     */
    public MutableLiveData<BasePaging<TerminalEntity>> storePage = new MutableLiveData<>();

    public void findTerminalList(Map<String, Object> map) {
        submitRequest(OrderModel.findTerminalList(map), pagingResponseJson -> {
            if (pagingResponseJson.isOk()) {
                storePage.postValue(pagingResponseJson.obj);
            } else {
                sendError(pagingResponseJson);
            }
        });
    }

    public MutableLiveData<BasePaging<ProductEntity>> productPage = new MutableLiveData<>();

    public void findProductInfoByPage(String searchKey) {
        submitRequest(OrderModel.findProductInfoByPage(searchKey), pagingResponseJson -> {
            if (pagingResponseJson.isOk()) {
                productPage.postValue(pagingResponseJson.obj);
            } else {
                sendError(pagingResponseJson);
            }
        });
    }

    public void getProductInfoDetail(String productInfoCode) {
        submitRequest(OrderModel.getProductInfoDetail(productInfoCode), entityResponseJson -> {
            if (entityResponseJson.isOk()) {

            } else {
                sendError(entityResponseJson);
            }
        });
    }

    public MutableLiveData<BasePaging<OrderEntity>> orderPage = new MutableLiveData<>();

    /**
     * currentPage is passed through unchanged from the list fragment's paging state.
     */
    public void findOrderList(String searchKey, int currentPage) {
        submitRequest(OrderModel.findOrderList(searchKey, currentPage), pagingJson -> {
            if (pagingJson.isOk()) {
                orderPage.postValue(pagingJson.obj);
            } else {
                sendError(pagingJson);
            }
        });
    }
}
