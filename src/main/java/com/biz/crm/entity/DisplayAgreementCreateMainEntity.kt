/*
 * Top-level display agreement creation payload. It holds the visit and display type, both empty by
 * default, along with the form sections and the brand SKU and brand price option lists.
 */
package com.biz.crm.entity

class DisplayAgreementCreateMainEntity(var visitId: String? = "",
                                       var displayType: String? = "",
                                       var bodyList: List<DisplayAgreementCreateEntity>?,
                                       var brandSkuList: List<DisplayAgreementCreateItemEntity>?,
                                       var brandPriceList: List<DisplayAgreementCreateItemEntity>?)
