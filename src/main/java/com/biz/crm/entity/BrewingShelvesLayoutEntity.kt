package com.biz.crm.entity

/**
 * 货架陈列面Layout
 */
class BrewingShelvesLayoutEntity(
        var proportion: String?,
        var layout: String?,
        var score: Int?)
