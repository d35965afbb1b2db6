/*
 * Bundles four nullable option lists, each made of BrewingShelvesItemsEntity code, value and
 * description entries.
 */
package com.biz.crm.entity

class BrewingShelvesMainItemsEntity(
        var displayWays: List<BrewingShelvesItemsEntity>?,
        var displayUnit: List<BrewingShelvesItemsEntity>?,
        var priceFull: List<BrewingShelvesItemsEntity>?,
        var brandAds: List<BrewingShelvesItemsEntity>?)
