package com.biz.crm.ui.device.bean

/**
 * 设备故障登记申请详情
 */
data class FixDeviceInfo(
    var address: String = "",//报修地址
    var assetCode: String = "", //设备编码
    var autoFlag: Int = 0,//是否质保期内  1-是  0-否
    var customerCode: String = "",//经销商编码
    var customerName: String = "",//经销商名称
    var faultType: String = "",//故障描述
    var linkMan: String = "",//报修人
    var linkPhone: String = "",//报修人联系电话
    var manufacturerName: String = "",//设备制造商名称
    var modelCode: String = "",//设备型号
    var productDate: String = "",//设备生产日期
    var repairFlag: String = "", //故障登记单号
    var servicerPhone: String = "",//指派人联系电话
    var terminalCode: String = "",//终端编码
    var terminalName: String = ""
)
