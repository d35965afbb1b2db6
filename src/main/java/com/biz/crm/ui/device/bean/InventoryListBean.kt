/*
 * Holds one device inventory record, with most values kept as strings, and turns its result and
 * power codes into fixed text labels for display.
 */
package com.biz.crm.ui.device.bean

import com.biz.crm.viewholder.AddPhotoViewHolder
import kotlin.jvm.Transient

/**
 * The addPhotoViewHolder field is marked transient, so JVM serialization skips it; isHistory is
 * the only parameter with a default, so every other value must be passed.
 */
data class InventoryListBean(
        var isHistory: Boolean = true,
        var visitId: String,
        var actualDisplayRatio: String,
        var isAdd: Boolean,
        var agreementCode: String,
        var averageMonthSale: String,
        var customerCode: String,
        var customerName: String,
        var displayRatio: Int,
        var equipmentName: String,
        var equipmentCode: String,
        var equipmentFactory: String,
        var equipmentModel: String,
        var missDistance: String,
        var inventoryType: String,
        var scanLocation: String,
        var imgUrl: String,
        var imgUrls: List<String>,
        var inventoryResult: String?,
        var inventoryStatus: String,
        var isElectrify: String?,
        var scanAssetCode: String,
        var storeLatitude: String,
        var storeLongitude: String,
        var terminalCode: String,
        var terminalName: String,
        var sourceType: String,
        @Transient
        var addPhotoViewHolder: AddPhotoViewHolder?
) {
    /**
     * Only codes "2" and "3" get their own labels; null, "1" or any other value falls to the else
     * label.
     */
    fun inventoryResultStr(): String {
        return when (this.inventoryResult) {
            "2" -> "实物不符"
            "3" -> "无法盘点备案"
            else -> "实物相符"
        }
    }

    /**
     * Only "1" gives the first label; null and every other value give the second.
     */
    fun isElectrifyStr(): String {
        return when (this.isElectrify) {
            "1" -> "已通电"
            else -> "未通电"
        }
    }
}
