/*
 * Holds one deposit record as a mutable data class. Equality, hashing, copy and toString are
 * generated from every constructor property, and the amount and most timestamps are kept as
 * strings.
 */
package com.biz.crm.ui.device.bean

/**
 * Fields typed Any accept any value, so readers must check the runtime type. Because every
 * property is var, changing one changes hashCode, which matters once an instance sits in a
 * hash-based collection.
 */
data class Deposit(
    var agreementId: Int,
    var bankAccount: String,
    var bankAccountName: String,
    var bankName: String,
    var code: String,
    var createTime: String,
    var creator: String,
    var creatorOrg: Int,
    var creatorPos: String,
    var creatorRank: String,
    var delFlag: String,
    var depositAmount: String,
    var depositDate: Any,
    var depositNumber: Any,
    var depositType: String,
    var depositUser: Any,
    var elecDepositName: Any,
    var elecDepositPath: Any,
    var id: Int,
    var status: String,
    var updateTime: String,
    var updater: String,
    var updaterOrg: Int
)
