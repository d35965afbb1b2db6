/*
 * Holds one record as immutable values covering agreement, asset, deposit, channel and store
 * details, with equality, hashing and copy generated from all constructor properties.
 */
package com.biz.crm.ui.device.bean

/**
 * Every property is non-null with no default, so callers must supply all of them; Any-typed
 * properties need a cast before use.
 */
data class ListLaunchRecordBean(

    val agreeLaunchCode: Any,
    val agreeLaunchStatus: String,
    val agreementCode: String,
    val agreementPeriod: String,
    val agreementStatus: String,
    val assetCode: String,
    val channelName: String,
    val createTime: String,
    val depositAmount: Float,
    val depositType: String,
    val equipmentModel: String,
    val id: Int,
    val renewId: String,
    val kunnrName: String,
    val photoUrl: Any,
    val storeAddress: String,
    val storeCode: String,
    val storeGmVpo: Any,
    val storeLevel: Any,
    val storeLocationName: String,
    val storeName: String

)
