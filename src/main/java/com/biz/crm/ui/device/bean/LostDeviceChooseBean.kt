/*
 * A serializable cabinet code and location pair that can turn its location code into a display
 * label.
 */
package com.biz.crm.ui.device.bean

import java.io.Serializable

data class LostDeviceChooseBean(var cabinetCode: String = "", var location: String = "") :
    Serializable {
    fun getLocationText(): String {
        // Codes "1" to "4" map to fixed labels; any other value gives an empty string.
        return when (location) {
            "1" -> "在途"
            "2" -> "在库"
            "3" -> "在店"
            "4" -> "盘亏"
            else -> ""
        }
    }
}
