/*
 * Holds one asset record as an immutable data class, with an embedded EquipInfo value and mostly
 * string fields for dates, people and positions.
 */
package com.biz.crm.entity

/**
 * Every property is non-null and has no default, so each one must be passed in when the object is
 * built.
 */
data class AssetSearchEntity(
    val auditStatus: Int,
    val basicState: Int,
    val bizStatus: String,
    val code: String,
    val createTime: String,
    val creator: String,
    val creatorOrg: Int,
    val creatorPos: String,
    val creatorRank: String,
    val delFlag: String,
    val depositorType: String,
    val enableDate: String,
    val equipInfo: EquipInfo,
    val expectPosition: String,
    val flowStatus: Int,
    val holderName: String,
    val holderType: String,
    val id: Int,
    val refCostCenter: String,
    val refDepositor: String,
    val refEquip: Int,
    val refHolder: String,
    val regDate: String,
    val stockPosition: String,
    val updateTime: String,
    val updater: String,
    val updaterOrg: Int
)
