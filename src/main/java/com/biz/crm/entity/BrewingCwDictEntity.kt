/*
 * Groups dictionary option lists as immutable non-null vals, with product series held as ItemSku
 * rather than DictBean.
 */
package com.biz.crm.entity

data class BrewingCwDictEntity(
    val displayAgreement: List<DictBean>,
    val displayIsno: List<DictBean>,
    val displayLocations: List<DictBean>,
    val displayUnit: List<DictBean>,
    val displayWays: List<DictBean>,
    val managerCheckProductSeries: List<ItemSku>,
    val priceFull: List<DictBean>,
    val brandAds: List<DictBean>
)
