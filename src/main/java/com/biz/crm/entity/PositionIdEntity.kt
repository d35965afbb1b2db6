/*
 * Pairs a position id with its name, both defaulting to empty.
 */
package com.biz.crm.entity

data class PositionIdEntity(
    var positionId: String?="",
    var positionName: String?=""
)
