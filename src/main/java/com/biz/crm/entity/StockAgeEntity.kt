/*
 * Plain holder for one product's stock-age fields plus a user selection string, with no logic of
 * its own.
 */
package com.biz.crm.entity

class StockAgeEntity(
    var productName: String?,//产品名称
    var extChar2: String?,
    var extChar1: String?,
    var extChar3: String?,
    var productAttribute1: String?,
    var productCode: String?,
    var id: String?,
    var userSelectedData: String?,
)
