/*
 * Wraps one product search call: the caller's map becomes the POST body, and the reply is parsed
 * through a Gson TypeToken as a paged list of ProductEntity, returned as the RxJava Observable
 * from requestJson.
 */
package com.biz.crm.model;

import com.biz.crm.entity.ProductEntity;
import com.biz.crm.net.RestRequest;
import com.biz.http.BasePaging;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import rx.Observable;

public class ProductModel {


    public static Observable<ResponseJson<BasePaging<ProductEntity>>> findProductInfoByPage(Map<String, Object> params) {
        return RestRequest.Companion.<ResponseJson<BasePaging<ProductEntity>>>builder()
                .url("/sfaapi/sfaApi/productApiController/findProductInfoByPage")
                .addBody(params)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ProductEntity>>>(){}.getType())
                .requestJson();
    }

}
