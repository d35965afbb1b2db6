package com.biz.crm.ui.device.bean

/**
 * 设备维修申请列表
 */
data class FixDeviceBean(
    var applyNo: String = "",//维修申请单号
    var approvalFlag: Int = 0,//0-待审批，1-已拒绝，2-待维修付款，3-其他或是未生成维修单
    var approvalFlagName: String = "",
    var assetCode: String = "",
    var custSure: Int = 0,//1-等待用户确认
    var custSureName: String = "",
    var customerName: String = "",
    var faultType: String = "",
    var manufacturerName: String = "",
    var repairAmount: Int = 0,//报价
    var terminalName: String = ""
)
