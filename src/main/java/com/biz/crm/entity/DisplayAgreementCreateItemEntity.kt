/*
 * One option inside a display agreement form section, carrying paired values, brand, code,
 * description and type. valueCode defaults to empty and isSelect defaults to false.
 */
package com.biz.crm.entity

class DisplayAgreementCreateItemEntity(var id: String?,
                                       var oneValue: String?,
                                       var otherId: String?,
                                       var twoValue: String?,
                                       var valueBrand: String?,
                                       var valueCode: String? = "",
                                       var valueDesc: String?,
                                       var valueType: String?,
                                       var isSelect: Boolean = false)
