package com.biz.crm.entity

/**
 * 货架摆放
 */
class BrewingShelvesDisplayEntity(
            var shelvesPosition: String?,
            var displayPosition: String?,
            var score: Int?
)
