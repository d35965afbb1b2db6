/*
 * Immutable value record describing one piece of equipment by brand, manufacturer, model, spec,
 * batch, guarantee and service start date.
 */
package com.biz.crm.entity

data class EquipInfo(
    val batchNo: Int,
    val brandId: Int,
    val brandName: String,
    val guarantee: Int,
    val id: Int,
    val manufacturer: String,
    val manufacturerName: String,
    val model: String,
    val name: String,
    val serviceDateBegin: String,
    val spec: String,
    val trait1: String,
    val trait2: String,
    val unit: String
)
