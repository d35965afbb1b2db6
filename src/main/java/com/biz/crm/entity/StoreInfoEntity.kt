/*
 * Holds one store's code, name and id, with its customer list, sales users and supplier.
 */
package com.biz.crm.entity

data class StoreInfoEntity(
    var id: String? = null,
    var storeCode: String? = null,
    var storeName: String? = null,
    var customerCodeList: List<CustomerListEntity>? = null,
    var saleUserList: List<SaleUserEntity>? = null,
    var supplier: DealerSupplierEntity?=null
)
