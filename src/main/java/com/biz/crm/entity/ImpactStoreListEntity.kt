package com.biz.crm.entity

/**
 * 市场覆盖门店列表项
 */
data class ImpactStoreListEntity(
    //id
    var id: String,
    var distance: Double,
    var impactStatus: Int,
    var impactStatusText: String,
    var city: String,
    var address: String,
    var code: String,
    var name: String,
    var terminalTypeTag: String,
    var terminalType: Int,
    var lat: String,
    var lng: String,
    var channelType: String,

    var channelName: String,



)
