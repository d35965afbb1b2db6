package com.biz.crm.entity

// 产品查询参数实体
data class ProductSearchParam(
    var brandCode: String? = null,
    var categoryCode: String? = null,
    var serialCode: String? = null,
    var code: String? = null,
    var name: String? = null,
    var packCode: String? = null,
    var refDealer: String? = null
)
