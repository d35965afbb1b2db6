/*
 * Holds one equipment record as an immutable value with no logic of its own; as a data class, it
 * compares, hashes, copies and prints by all its constructor fields.
 */
package com.biz.crm.ui.device.bean

/**
 * Every field is non-null; remark, serviceDateEnd, trait1 to trait3 and unit are typed Any, so
 * they take a value of any type.
 */
data class EquipmentBean(
        val batchNo: Int,
        val brandId: Int,
        val brandName: String,
        val createTime: String,
        val creator: String,
        val creatorOrg: Int,
        val creatorPos: String,
        val creatorRank: String,
        val delFlag: String,
        val guarantee: Int,
        val id: Int,
        val manufacturer: String,
        val model: String,
        val name: String,
        val price: Int,
        val refBrand: Int,
        val remark: Any,
        val serviceDateBegin: String,
        val serviceDateEnd: Any,
        val spec: String,
        val trait1: Any,
        val trait2: Any,
        val trait3: Any,
        val unit: Any,
        val updateTime: String,
        val updater: String,
        val updaterOrg: Int,
        val manufacturerName: String
)
