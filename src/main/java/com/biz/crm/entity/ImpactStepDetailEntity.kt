/*
 * Holds one impact step record as an immutable value with audit fields, the refImpact link and
 * photo URLs.
 */
package com.biz.crm.entity

/**
 * All photo URLs may be null, and endframe, freezer, shelf and stack each have a paired After
 * field.
 */
data class ImpactStepDetailEntity(
    val createTime: String,
    val creator: String,
    val creatorOrg: Int,
    val creatorPos: String,
    val creatorRank: String,
    val delFlag: String,
    val id: Int,
    val photoUrl: String?,
    val refImpact: Int,
    val remark: String,
    val updateTime: String,
    val updater: String,
    val updaterOrg: Int,
    val endframePhotourl: String?,
    val freezerPhotourl: String?,
    val shelfPhotourl: String?,
    val stackPhotourl: String?,
    val endframePhotourlAfter:kotlin.String?,
    val freezerPhotourlAfter:kotlin.String?,
    val shelfPhotourlAfter:kotlin.String?,
    val stackPhotourlAfter:kotlin.String?

)
