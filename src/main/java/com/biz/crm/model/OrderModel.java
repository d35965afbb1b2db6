/*
 * Static calls to the server's order, store-order, product and customer endpoints, each returning
 * an RxJava Observable. Every method follows the same sequence on the builder from
 * RestRequest.Companion: set a path, add body fields, pick the HTTP method, register a Gson
 * TypeToken for the reply type, then call requestJson, which produces the Observable. No state is
 * kept between calls, and each call builds a fresh request, so the methods can be called in any
 * order. The paged list calls fix rows at 20 and let callers choose only the page number.
 */
package com.biz.crm.model;

import com.biz.crm.entity.DealerEntity;
import com.biz.crm.entity.GoodsEntity;
import com.biz.crm.entity.GoodsListEntity;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.OrderEntity;
import com.biz.crm.entity.ProductEntity;
import com.biz.crm.entity.StoreOrderListEntity;
import com.biz.crm.entity.TerminalEntity;
import com.biz.crm.entity.UnitEntity;
import com.biz.crm.event.ProductTierEntity;
import com.biz.crm.net.RestRequest;
import com.biz.http.BasePaging;
import com.biz.http.BaseRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class OrderModel {

    /**
     * Posts a new order for one terminal, with the product lines carried as the itemVos list. The
     * reply is parsed as a raw ResponseJson, so no typed payload comes back.
     */
    public static Observable<ResponseJson> addOrder(String terminalCode, String terminalName, String orderNum, String remarks, List<ProductEntity> itemVos) {
        return RestRequest.Companion.<ResponseJson>builder()
                .url("/sfaapi/sfaApi/orderApiController/addOrder")
                .addBody("terminalCode", terminalCode)
                .addBody("terminalName", terminalName)
                .addBody("itemVos", itemVos)
                .addBody("orderNum", orderNum)
                .addBody("remarks", remarks)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestJson();
    }


    /**
     * 获取产品列表
     */
    public static Observable<ResponseJson<BasePaging<ProductEntity>>> findProductInfoByPage(String productInfoName) {
        // Searches products by name alone. No page or rows field is sent, unlike findOrderList and
        // queryStoreOrderList.
        return RestRequest.Companion.<ResponseJson<BasePaging<ProductEntity>>>builder()
                .url("/sfaapi/sfaApi/orderApiController/findProductInfoByPage")
                .addBody("productInfoName", productInfoName)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ProductEntity>>>(){}.getType())
                .requestJson();
    }

    /**
     * 获取终端列表
     */

    public static Observable<ResponseJson<BasePaging<TerminalEntity>>> findTerminalList(Map<String, Object> objectMap) {
        // The caller's map goes straight in as the body through the addBody(Map) overload, so
        // every key, including any paging values, is the caller's choice.
        return RestRequest.Companion.<ResponseJson<BasePaging<TerminalEntity>>>builder()
                .url("/sfaapi/sfaApi/orderApiController/findTerminalList")
                .addBody(objectMap)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<TerminalEntity>>>(){}.getType())
                .requestJson();
    }

    /**
     * 获取产品详情
     */

    public static Observable<ResponseJson<ProductEntity>> getProductInfoDetail(String id) {
        // Fetches one product by its id and parses the reply payload as a single ProductEntity
        // rather than a page.
        return RestRequest.Companion.<ResponseJson<ProductEntity>>builder()
                .url("/sfaapi/sfaApi/orderApiController/getProductInfoDetail")
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ProductEntity>>(){}.getType())
                .requestJson();
    }

    /**
     * 获取订单详情
     */

    public static Observable<ResponseJson<ProductEntity>> findOrderDetail(String orderSn) {
        // Sends the order number under the key orderSn and parses the reply payload into a
        // ProductEntity, so callers read the order detail through that type.
        return RestRequest.Companion.<ResponseJson<ProductEntity>>builder()
                .url("/sfaapi/sfaApi/orderApiController/findOrderDetail")
                .addBody("orderSn", orderSn)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ProductEntity>>(){}.getType())
                .requestJson();
    }

    /**
     * 获取订单列表
     */
    public static Observable<ResponseJson<BasePaging<OrderEntity>>> findOrderList(String terminalName,int page) {
        // Lists orders filtered by terminal name. rows is always 20 here, and only the page number
        // varies between calls.
        return RestRequest.Companion.<ResponseJson<BasePaging<OrderEntity>>>builder()
                .url("/sfaapi/sfaApi/orderApiController/findOrderList")
                .addBody("terminalName",terminalName)
                .addBody("page",page)
                .addBody("rows", 20)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<OrderEntity>>>(){}.getType())
                .requestJson();
    }


    /**
     * 修改门店订货单
     * @param orderId
     * @param comment
     * @param goodsList
     * @param supplierName
     * @param supplierType
     * @param supplierCode
     * @return
     */
    public static Observable<ResponseJson<Object>> modifyStoreOrder(String orderId, String comment,
                                                                    List<GoodsEntity> goodsList, String supplierName,
                                                                    String supplierType, String supplierCode) {
        // Updates an existing order with PUT rather than the POST used for creation. orderId names
        // the order to change, and the reply payload is left as a plain Object.
        return RestRequest.Companion.<ResponseJson<Object>>builder()
                .url("/sfaapi/sfaApi/storeOrder/modifyStoreOrder")
                .addBody("orderId", orderId)
                .addBody("comment", comment)
                .addBody("goodsList", goodsList)
                .addBody("supplierName", supplierName)
                .addBody("supplierCode", supplierCode)
                .addBody("supplierType", supplierType)
                .restMethod(RestMethodEnum.PUT)
                .setToJsonType(new TypeToken<ResponseJson<Object>>(){}.getType())
                .requestJson();
    }

    /**
     * 修改经销商订货单
     * @param orderId
     * @param comment
     * @param goodsList
     * @param supplierName
     * @param supplierType
     * @param supplierCode
     * @param customerCode
     * @param customerName
     * @return
     */
    public static Observable<ResponseJson<Object>> modifyDealerOrder(String orderId, String comment,
                                                                    List<GoodsEntity> goodsList, String supplierName,
                                                                    String supplierType, String supplierCode,
                                                                    String customerCode,String customerName) {
        // Sends to the same modifyStoreOrder path with the same PUT method as modifyStoreOrder.
        // The only difference in the body is the two added fields, customerCode and customerName.
        return RestRequest.Companion.<ResponseJson<Object>>builder()
                .url("/sfaapi/sfaApi/storeOrder/modifyStoreOrder")
                .addBody("orderId", orderId)
                .addBody("comment", comment)
                .addBody("goodsList", goodsList)
                .addBody("supplierName", supplierName)
                .addBody("supplierCode", supplierCode)
                .addBody("supplierType", supplierType)
                .addBody("customerCode", customerCode)
                .addBody("customerName", customerName)
                .restMethod(RestMethodEnum.PUT)
                .setToJsonType(new TypeToken<ResponseJson<Object>>(){}.getType())
                .requestJson();
    }
    /**
     * 获取订货单列表
     * @param startDate
     * @param endDate
     * @param page
     * @param storeName
     * @return
     */
    public static Observable<ResponseJson<BasePaging<StoreOrderListEntity>>> queryStoreOrderList(String startDate, String endDate,
                                                                                       int page, String storeName) {
        // Lists store orders within a date range, filtered by store name. The dates are passed
        // through as strings without parsing, so their format must match what the server expects.
        // rows is fixed at 20.
        return RestRequest.Companion.<ResponseJson<BasePaging<StoreOrderListEntity>>>builder()
                .url("/sfaapi/sfaApi/storeOrder/queryStoreOrderList")
                .addBody("startDate", startDate)
                .addBody("endDate", endDate)
                .addBody("page", page)
                .addBody("rows", 20)
                .addBody("storeName", storeName)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<StoreOrderListEntity>>>(){}.getType())
                .requestJson();
    }


    /**
     * 获取订货单详情
     *
     * @param orderId
     * @return
     */
    public static Observable<ResponseJson<StoreOrderListEntity>> queryStoreOrderDetail(String orderId, String visitId) {
        // Starts the builder with only a path so the optional fields below can be added
        // conditionally. The method and reply type are set afterwards.
        BaseRequest baseRequest = RestRequest.Companion.<ResponseJson<StoreOrderListEntity>>builder().url("/sfaapi/sfaApi/storeOrder/queryStoreOrderDetail");
        // A null orderId is left out of the request entirely instead of being sent as a key, so a
        // caller may look the order up by visitId alone.
        if (orderId != null) {
            baseRequest.addBody("orderId", orderId);
        }
        // Same rule for visitId; if both arguments are null, the request carries no body fields at
        // all.
        if (visitId != null) {
            baseRequest.addBody("visitId", visitId);
        }
        // Uses GET, unlike the list and add calls, and parses the payload as a single
        // StoreOrderListEntity.
        return baseRequest
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<StoreOrderListEntity>>(){}.getType())
                .requestJson();
    }

    /**
     * 获取经销商定货单详情
     *
     * @param orderId
     * @return
     */
    public static Observable<ResponseJson<StoreOrderListEntity>> queryStoreOrderDetail2(String orderId, String visitId) {
        // Builds the same request to the same path as queryStoreOrderDetail, applying the same
        // null checks on orderId and visitId.
        BaseRequest baseRequest = RestRequest.Companion.<ResponseJson<StoreOrderListEntity>>builder().url("/sfaapi/sfaApi/storeOrder/queryStoreOrderDetail");
        if (orderId != null) {
            baseRequest.addBody("orderId", orderId);
        }
        if (visitId != null) {
            baseRequest.addBody("visitId", visitId);
        }
        // flag is always added with the value 1, whatever orderId and visitId were. It is the one
        // field that separates this request from queryStoreOrderDetail.
        baseRequest.addBody("flag", 1);
        return baseRequest
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<StoreOrderListEntity>>(){}.getType())
                .requestJson();
    }


    /**
     * 获取物料包装
     * @param materialCode
     * @return
     */
    public static Observable<ResponseJson<UnitEntity>> getMatnrUnitByCode(String materialCode) {
        // Looks up the packaging units for one material code and parses the payload as a single
        // UnitEntity.
        return RestRequest.Companion.<ResponseJson<UnitEntity>>builder()
                .url("/sfaapi/sfaApi/productApiController/getMatnrUnitByCode")
                .addBody("materialCode", materialCode)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<UnitEntity>>(){}.getType())
                .requestJson();
    }


    /**
     * 根据门店获取经销商
     * @param terminalId
     * @return
     */
    public static Observable<ResponseJson<DealerEntity>> getCustomerByTerminalId(String terminalId) {
        // terminalId is joined onto the URL path by string concatenation instead of going into the
        // body, and no body fields are sent. By Java concatenation rules, a null id becomes the
        // text null in the path.
        return RestRequest.Companion.<ResponseJson<DealerEntity>>builder()
                .url("/sfaapi/sfaApi/customer/getCustomerByTerminalId/"+terminalId)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<DealerEntity>>(){}.getType())
                .requestJson();
    }


    /**
     *  添加门店订货单
     * @param comment
     * @param storeCode
     * @param storeName
     * @param type
     * @param imgList
     * @param goodsList
     * @param visitId
     * @param customerType
     * @param customerCode
     * @param customerName
     * @return
     */
    public static Observable<ResponseJson<Object>> addStoreOrder(String comment, String storeCode, String storeName, String type,
                                                         List<ImageEntity> imgList, List<GoodsEntity> goodsList,
                                                         String visitId,String supplierName, String customerType,String supplierCode
                                    ,String customerName, String customerCode) {
        // Creates a store order by POST, with store and customer fields for both parties and
        // imgList and goodsList sent as lists. supplierType is filled from the customerType
        // argument, so those two keys always carry the same value.
        return RestRequest.Companion.<ResponseJson<Object>>builder()
                .url("/sfaapi/sfaApi/storeOrder/addStoreOrder")
                .addBody("storeCode", storeCode)
                .addBody("storeName", storeName)
                .addBody("customerName", customerName)
                .addBody("customerCode", customerCode)
                .addBody("customerType", customerType)
                .addBody("comment", comment)
                .addBody("type", type)
                .addBody("imgList", imgList)
                .addBody("goodsList", goodsList)
                .addBody("visitId", visitId)
                .addBody("type", type)
                .addBody("supplierName", supplierName)
                .addBody("supplierType", customerType)
                .addBody("supplierCode", supplierCode)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>(){}.getType())
                .requestJson();
    }

    /**
     * 添加经销商订货单
     * @param comment
     * @param customerCode
     * @param customerName
     * @param type
     * @param imgList
     * @param goodsList
     * @param visitId
     * @param supplierCode
     * @return
     */
    public static Observable<ResponseJson<Object>> addStoreDealerOrder(String comment, String customerCode, String customerName
            ,String type, List<ImageEntity> imgList, List<GoodsEntity> goodsList,
                                                                     String visitId,String supplierName, String supplierCode) {
        // Posts to the same addStoreOrder path as addStoreOrder but sends no storeCode or
        // storeName. supplierType is always the fixed text 经销商 rather than a caller value.
        return RestRequest.Companion.<ResponseJson<Object>>builder()
                .url("/sfaapi/sfaApi/storeOrder/addStoreOrder")
                .addBody("customerCode", customerCode)
                .addBody("customerName", customerName)
                .addBody("comment", comment)
                .addBody("type", type)
                .addBody("imgList", imgList)
                .addBody("goodsList", goodsList)
                .addBody("visitId", visitId)
                .addBody("type", type)
                .addBody("supplierName", supplierName)
                .addBody("supplierType", "经销商")
                .addBody("supplierCode", supplierCode)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>(){}.getType())
                .requestJson();
    }

    /**
     * 查找常用订货单
     * @param customerCode
     * @param customerName
     * @param productCode
     * @param productName
     * @param terminalCode
     * @param terminalName
     * @return
     */
    public static Observable<ResponseJson<List<GoodsListEntity>>> findOftenBuyProductByCondition(String customerCode, String customerName
            , String productCode, String productName, String terminalCode, String terminalName) {
        // Searches frequently bought products by any mix of customer, product and terminal codes
        // and names. All six fields are added whether or not they are null, and the payload is a
        // plain list with no paging wrapper.
        return RestRequest.Companion.<ResponseJson<List<GoodsListEntity>>>builder()
                .url("/sfaapi/tsOftenBuyListController/findByCondition")
                .addBody("customerCode", customerCode)
                .addBody("customerName", customerName)
                .addBody("productCode", productCode)
                .addBody("productName", productName)
                .addBody("terminalCode", terminalCode)
                .addBody("terminalName", terminalName)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<GoodsListEntity>>>(){}.getType())
                .requestJson();
    }


    /**
     * 获取陈列协议产品的条件
     * @param map
     * @return
     */
    public static Observable<ResponseJson<List<ProductTierEntity>>> getProductTier(Map<String, Object> map) {
        // Sends the caller's map as the body and parses the payload as a list of ProductTierEntity
        // with no paging wrapper.
        return RestRequest.Companion.<ResponseJson<List<ProductTierEntity>>>builder()
                .url("/sfaapi/sfaApi/getProductTier")
                .addBody(map)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<ProductTierEntity>>>(){}.getType())
                .requestJson();
    }

}
