/*
 * Static builders for store requests: a filtered store search, a paged customer list, a detail
 * lookup and the values offered for search filters. Each chains RestRequest's builder, picks the
 * HTTP method and Gson target type, and returns the Observable from requestJson. The class holds
 * no state.
 */
package com.biz.crm.model;

import com.biz.crm.entity.CustomerFilterEntity;
import com.biz.crm.entity.CustomerListEntity;
import com.biz.crm.entity.TerminalEntity;
import com.biz.crm.net.RestRequest;
import com.biz.http.BasePaging;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import rx.Observable;

/**
 * @项目名 crm
 * @描述 门店model
 */
public class CustomerModel {


    /**
     * 查询门店列表
     *
     * @return
     */
    public static Observable<ResponseJson<BasePaging<TerminalEntity>>> findClientByCon(String customerType,
                                                                           String customerLevel,
                                                                           String keyWord,
                                                                           int page) {
        // keyWord is sent as clientName, customerType as custType and customerLevel as custLevel.
        // rows is fixed at 20, so each page returns up to 20 TerminalEntity items.
        return RestRequest.Companion.<ResponseJson<BasePaging<TerminalEntity>>>builder()
                .url("/sfaapi/sfaApi/tsClientController/findClientByCon")
                .addBody("clientName", keyWord)
                .addBody("page", page)
                .addBody("custType", customerType)
                .addBody("custLevel", customerLevel)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<TerminalEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 门店列表
     *
     * @return
     */
    public static Observable<ResponseJson<BasePaging<CustomerListEntity>>> getCustomerList(
            int page) {
        // Uses the customer controller rather than tsClientController and sends only paging
        // fields, 20 rows per page.
        return RestRequest.Companion.<ResponseJson<BasePaging<CustomerListEntity>>>builder()
                .url("/sfaapi/sfaApi/customer/getCustomerList")
                .addBody("page", page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<CustomerListEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 门店详情
     *
     * @return
     */
    public static Observable<ResponseJson<CustomerListEntity>> getCustomerDetail(
            String id) {
        // The id is appended directly as the last path segment and no body is sent, so it must
        // already be a valid path segment. A null id would become the text null in the URL.
        return RestRequest.Companion.<ResponseJson<CustomerListEntity>>builder()
                .url("/sfaapi/sfaApi/customer/getCustomerDetail/" + id)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<CustomerListEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 获取筛选值
     *
     * @return
     */
    public static Observable<ResponseJson<CustomerFilterEntity>> getClientailSearchValue() {
        // Takes no parameters, sends an empty POST and returns the filter options as one
        // CustomerFilterEntity.
        return RestRequest.Companion.<ResponseJson<CustomerFilterEntity>>builder()
                .url("/sfaapi/sfaApi/tsClientController/getClientailSearchValue")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CustomerFilterEntity>>() {
                }.getType())
                .requestJson();
    }
}
