/*
 * Holds an optional start and end date as strings, both null by default.
 */
package com.biz.crm.entity

data class ImpactHistoryReq(
    var startDate: String? = null,
    var endDate: String? = null
)
