/*
 * Holds the product page for ProductInfoFragment: findProductInfoByPage submits the query, posts
 * the page to productPage on success and passes any failed response to sendError, so observers
 * only see successful pages.
 */
package com.biz.crm.ui.product;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.entity.ProductEntity;
import com.biz.crm.model.ProductModel;
import com.biz.http.BasePaging;

import java.util.Map;

public class ProductViewModel extends BaseViewModel {

    public MutableLiveData<BasePaging<ProductEntity>> productPage = new MutableLiveData<>();

    public void findProductInfoByPage(Map<String, Object> map) {
        submitRequest(ProductModel.findProductInfoByPage(map), paging -> {
            if (paging.isOk()) {
                productPage.postValue(paging.obj);
            } else {
                sendError(paging);
            }
        });
    }
}
