/*
 * Groups a cabinet's lost-asset amounts, names and SaleDetailBean items; names and items are
 * nullable, with no defaults.
 */
package com.biz.crm.ui.device.bean

data class LostAssetInfoBean(
    var cabinetCode: String = "",
    var cabinetLostScrapItemsVO: List<SaleDetailBean>?,
    var custmerMoney: String = "",
    var custmerName: String?,
    var deliverName: String?,
    var onlyMoney: String = "",
    var storeMoney: String = "",
    var storeName: String?
)
