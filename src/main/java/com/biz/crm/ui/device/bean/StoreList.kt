/*
 * Describes one store: its channel, city, location, coordinates stored as strings, the linked
 * Kunnr entries and its agreements. Only displayRatio is a var, so it alone can change after
 * construction.
 */
package com.biz.crm.ui.device.bean

data class StoreList (
    val channelName: String,
    val channelType: String,
    val city: String,
    val cityCode: String,
    val kunnrs: List<Kunnr>,
    val storeAddress: String,
    val storeCode: String,
    val storeGmLevel: String,
    val storeGmVpo: Double,
    val storeId: String,
    val storeLatitude: String,
    val storeLocationCode: String,
    val storeLocationName: String,
    val storeLongitude: String,
    val storeName: String,
    var displayRatio: String,
    val validAgreement: List<Any>
)
