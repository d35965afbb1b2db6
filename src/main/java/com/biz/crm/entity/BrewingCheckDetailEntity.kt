/*
 * Holds one shelf check record for a store as a plain mutable class with no logic, covering
 * position, score, layout, merchandising, display amounts, price and brand fields plus a list of
 * ItemSku entries.
 */
package com.biz.crm.entity

/**
 * Not a data class, so equality is by identity; skuPec, displayIsno and displayAgreement must be
 * non-null, and scores are Strings here rather than Ints.
 */
class BrewingCheckDetailEntity(
        var id: String?,
        var storeCode: String?,
        var shelvesPosition: String?,
        var displayPosition: String?,
        var score: String?,
        var proportion: String?,
        var layout: String?,
        var layoutScore: String?,
        var merchandisingCode: String?,
        var merchandisingValue: String?,
        var merchandisingUrl: String?,
        var displayLocation: String?,
        var itemSkuVos: List<ItemSku>?,
        var skuPec: Int,
        var displayIsno: String,
        var displayAgreement: String,
        var stackAmout: String?,
        var endframeAmout: String?,
        var floorStandAmout: String?,
        var pylonsAmout: String?,
        var cuttingBoxAmout: String?,
        var centreUrl: String?,
        var priceTag: String?,
        var priceScore: String?,
        var priceUrl: String?,
        var brandCode: String?,
        var brandValue: String?,
        var brandUrl: String?
)
