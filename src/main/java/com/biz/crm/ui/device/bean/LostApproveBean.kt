/*
 * Holds one approval record as plain strings, each defaulting to empty.
 */
package com.biz.crm.ui.device.bean

data class LostApproveBean(
    var createTime: String = "",
    var creator: String = "",
    var orderNo: String = "",
    var rowId: String = "",
    var rowName: String = "",
    var state: String = ""
)
