/*
 * Carries a store's customer, supply and brand selections; every text field defaults to an empty
 * string and brandData defaults to null.
 */
package com.biz.crm.entity

data class StoreAddLastInfo(
    var customerId: String? = "",
    var customerCode: String? = "",             //经销商目标CODE
    var customerName: String? = "",
    var supplyName: String? = "",               //经销商目标名称
    var supplyId: String? = "",                 //经销商目标Id
    var brandName: String? = "",             //品牌名称
    var terminalNameForCustomer: String? = "",
    var brandData: List<IMultiChooseEntity>? = null,//品牌数据
)
