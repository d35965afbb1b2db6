/*
 * Groups order parameters: a start and end date, codes and names for the order, store,
 * salesperson, salesperson position and customer, plus keywords and a client id.
 */
package com.biz.crm.entity

/**
 * Every field is nullable and defaults to null, so an instance can be built with only some fields
 * set.
 */
data class PlaceOrderParams(
    var id : String? = null,
    var startDate :String? = null,
    var endDate :String? = null,
    var orderCode :String? = null,
    var storeCode :String? = null,
    var storeName :String? = null,
    var keyWords :String? = null,
    var code :String? = null,
    var name :String? = null,
    var saleUserCode :String? = null,
    var saleUserName :String? = null,
    var saleUserPosCode :String? = null,
    var saleUserPosName :String? = null,
    var customerCode:String? = null,
    var customerName:String? = null,
    var _clientId:String? = null
)
