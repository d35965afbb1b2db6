/*
 * Holds the string keys that identify each store-check step; values are strings, not integers.
 */
package com.biz.crm.ui.sotrecheck

object StoreCheckType {
    const val STORE_IN_PHOTO_KEY = "0" // 进店
    const val DISPLAY_CHECK_KEY = "3" // 陈列
    const val DEVICE_INVENTORY_KEY = "4" // 设备
    const val STOCK_AGE_KEY = "5" // 动销
    const val STORE_OUT_PHOTO_KEY = "8" // 离店
    const val SKU_KEY="9" //SKU
}
