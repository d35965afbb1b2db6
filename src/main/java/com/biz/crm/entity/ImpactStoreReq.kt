package com.biz.crm.entity

/**
 * 市场覆盖门店列表请求参数
 */
data class ImpactStoreReq(
    var city: String,
    var codeOrName: String,
    var lat: String,
    var lng: String,
    var impactId: Int,

)
