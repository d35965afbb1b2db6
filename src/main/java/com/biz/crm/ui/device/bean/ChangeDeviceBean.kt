/*
 * Serializable record of one device-change request, holding the source asset and store, the target
 * asset and holder, and a status code. stateStr turns the status code into a display label.
 */
package com.biz.crm.ui.device.bean

import java.io.Serializable

data class ChangeDeviceBean(
    var createTime: String = "",
    var id: String = "",
    var sponsor: String = "",
    var status: String = "", //换机状态: 0:待提交  1: 审批中 2: 审批完成 3:驳回
    var requestid: String = "",
    var fromAssetCode: String = "",
    var fromStoreCode: String = "",
    var fromStoreName: String = "",
    var toAssetCode: String = "",
    var toHolderCode: String = "",
    var toHolderName: String = ""
) : Serializable {

    /**
     * Any status other than "0" to "3" maps to an empty label.
     */
    val stateStr: String
        get() {
            return when (status) {
                "0" -> "待提交"
                "1" -> "审批中"
                "2" -> "审批完成"
                "3" -> "驳回"
                else -> ""
            }
        }
}
