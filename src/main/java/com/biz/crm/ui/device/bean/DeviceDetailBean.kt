/*
 * Holds one detail record as plain mutable properties: equipment data, store location and
 * coordinates, the two parties with their signatures and sign times, start and end dates, photo
 * fields and a nested Deposit value.
 */
package com.biz.crm.ui.device.bean

/**
 * Being a data class, equality, hashCode, toString and copy are built from every constructor
 * property. Each property is non-null and has no default, so a caller must supply all of them. The
 * Any-typed fields accept a value of any non-null type, so readers must check the type before
 * using them.
 */
data class DeviceDetailBean(
    var channelName: String,
    var channelType: String,
    var code: String,
    var createTime: String,
    var creator: String,
    var creatorOrg: Int,
    var creatorPos: String,
    var creatorRank: String,
    var delFlag: String,
    var deposit: Deposit,
    var displayOrder: String,
    var displayRatio: Int,
    var elecName: String,
    var elecPath: String,
    var endDate: String,
    var equipmentAssets: String,
    var equipmentFactory: String,
    var equipmentName: String,
    var equipmentId: Int,
    var equipmentModel: String,
    var id: Int,
    var inMark: String,
    var kunnr: String,
    var kunnrName: String,
    var liableB: String,
    var partyA: String,
    var partyB: String,
    var phoneB: String,
    var photoBusiness: String,
    var photoDoorHead: String,
    var photoIdcardBack: String,
    var photoIdcardFront: String,
    var putPosition: String,
    var remark: String,
    var renewId: Any,
    var signA: String,
    var signB: String,
    var signTimeA: String,
    var signTimeB: Any,
    var startDate: String,
    var status: String,
    var storeAddress: String,
    var storeCode: String,
    var storeGmVpo: Any,
    var storeId: String,
    var storeLatitude: Any,
    var storeLevel: Any,
    var storeLocationCode: String,
    var storeLocationName: String,
    var storeLongitude: Any,
    var storeName: String,
    var updateTime: String,
    var updater: String,
    var updaterOrg: Int,
    var requestid: String
)
