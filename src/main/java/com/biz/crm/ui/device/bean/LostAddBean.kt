/*
 * Mutable holder for a state string, a list of LostItemBean entries and an optional request id,
 * all defaulting to empty or null.
 */
package com.biz.crm.ui.device.bean

import java.util.ArrayList

data class LostAddBean(
        var state: String = "",
        var cabinetLostScrapDetailVOS: ArrayList<LostItemBean> = arrayListOf(),
        var requestid: String? = null
)
