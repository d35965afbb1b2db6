/*
 * Pairs a product code and name with a quantity held as text.
 */
package com.biz.crm.entity

class ProductUploadEntity(
    val productCode: String? = "",//产品代码
    val productName: String? = "",//产品名称
    val num: String? = ""//数量
)
