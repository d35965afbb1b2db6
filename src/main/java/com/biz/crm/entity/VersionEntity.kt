/*
 * Holds one app version record; only tips, versionCode and versionDescription may be null.
 */
package com.biz.crm.entity

data class VersionEntity(
    val appType: String,
    val fileName: String,
    val filePath: String,
    val hasForceUpgrade: Int,
    val id: String,
    val isShow: Int,
    val tips: String?,
    val versionCode: String?,
    val versionDescription: String?
)
