/*
 * Bundles an impact id, terminal fields, string coordinates, a remark and a photo address, all
 * required.
 */
package com.biz.crm.entity

data class ImpactInStoreReqEntity(
    var impactId: Int,
    var terminalCode: String,
    var terminalName: String,
    var longitude: String,
    var latitude: String,
    var remark: String,
    var terminalType: Int,
    var photoAddress:String
)
