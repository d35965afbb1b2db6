/*
 * Holds one flat record of mutable string and integer fields covering customer, asset, fault,
 * repair and audit values, with no behaviour beyond what a Kotlin data class generates.
 */
package com.biz.crm.ui.device.bean

/**
 * Every property defaults to an empty string or zero except province, which is nullable with no
 * default, so each constructor call must pass it, even as null; equals, hashCode, copy and
 * toString cover all thirty-seven properties.
 */
data class FixInfoBean(
    var address: String = "",
    var applyNo: String = "",
    var approvalFlag: Int = 0,
    var area: String = "",
    var assetCode: String = "",
    var city: String = "",
    var createTime: String = "",
    var creator: String = "",
    var creatorOrg: Int = 0,
    var creatorPos: String = "",
    var creatorRank: String = "",
    var custSure: Int = 0,
    var customerCode: String = "",
    var customerName: String = "",
    var delFlag: String = "",
    var evaluateDesc: String = "",
    var evaluateScore: String = "",
    var factorySure: Int = 0,
    var faultDesc: String = "",
    var faultType: String = "",
    var id: Int = 0,
    var imgUrl: String = "",
    var linkMan: String = "",
    var linkPhone: String = "",
    var manufacturerName: String = "",
    var modelCode: String = "",
    var productDate: String = "",
    var province: String?,
    var repairAmount: Int = 0,
    var repairFlag: String = "",
    var requestid: String = "",
    var servicerPhone: String = "",
    var terminalCode: String = "",
    var terminalName: String = "",
    var updateTime: String = "",
    var updater: String = "",
    var updaterOrg: Int = 0,
)
