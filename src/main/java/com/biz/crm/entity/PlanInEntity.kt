/*
 * Holds the data gathered on one client visit: position, photos, chosen materials with their
 * summary text, visit details, notes, two to-do lists and score items.
 */
package com.biz.crm.entity

/**
 * Only the material, address and summary fields have defaults, so every other parameter must be
 * passed, even as null.
 */
class PlanInEntity(
    var clientId: String?,
    var visitId: String?,
    var latitude: String?,
    var longitude: String?,
    var picList: List<ImageEntity>?,
    val saleChoiceList: List<SaleChoiceEntity>? = arrayListOf(),    //多选精选物料
    val saleChoiceInfo: String? = "",                                //多选精选后的文案信息
    var visitAction: String?,
    var visitType: String?,
    var backlogDescribe: String?,
    var remark: String?,
    var ownBackLogList: List<PlanWorkEntity>?,
    var upBackLogList: List<PlanWorkEntity>?,
    var address: String? = "",
    var terminalAddress: String? = "",
    var scoreitems: List<ScoreEntity>?
)
