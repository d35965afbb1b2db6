/*
 * Holds one return detail record as a plain data holder with no behaviour of its own, grouping
 * customer, terminal, equipment, agreement, deposit bank and approval fields; every property is a
 * mutable var.
 */
package com.biz.crm.ui.device.bean

/**
 * As a data class, equals, hashCode and copy use all these properties, so changing a field alters
 * its hash. Only isOriginal and isRefund accept null. refundAmount is a String while actualAmount
 * is a Float, so comparing them needs a conversion.
 */
data class ReturnDetailBean(
    var actualAmount: Float,
    var agreeDepositBank: String,
    var agreeDepositBankAccount: String,
    var agreeDepositName: String,
    var agreementApplyDeposit: Float,
    var agreementCode: String,
    var agreementId: Int,
    var allmonthScrollVpo: String,
    var approvarStatus: String,
    var areaAttribute: String,
    var createTime: String,
    var creator: String,
    var creatorOrg: String,
    var creatorPos: String,
    var creatorRank: String,
    var customerCode: String,
    var customerName: String,
    var delFlag: String,
    var depositBank: String,
    var depositBankAccount: String,
    var depositName: String,
    var depositStatus: String,
    var equipmentCode: String,
    var equipmentLocation: String,
    var equipmentModel: String,
    var flowTitle: String,
    var id: Int,
    var imgUrl: String,
    var isOriginal: String?,
    var isRefund: String?,
    var reason: String,
    var refundAmount: String,
    var remarks: String,
    var requestid: String,
    var subChannel: String,
    var terminalAddress: String,
    var terminalCode: String,
    var terminalLevel: String,
    var terminalName: String,
    var updateTime: String,
    var updater: String,
    var updaterOrg: String,
    var depositType: Int
)
