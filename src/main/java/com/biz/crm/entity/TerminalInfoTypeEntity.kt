/*
 * Collects a terminal's pictures, sale choices, remarks, address, string coordinates and score
 * items. Only scoreitems lacks a default and must be given.
 */
package com.biz.crm.entity

class TerminalInfoTypeEntity(
    val pictureList: List<ImageEntity>? = arrayListOf(),
    val saleChoiceList: List<SaleChoiceEntity>? = arrayListOf(),
    val saleChoiceInfo: String? = "",
    val remarkInfo: String? = "",
    val terminalAddress: String? = "",
    val latitude: String? = "",
    val longitude: String? = "",
    var scoreitems: List<ScoreEntity>? // 得分项
)
