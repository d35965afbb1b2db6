/*
 * Person, organisation and position fields for an impact, all nullable, defaulting to empty
 * strings, zero or a bare Any.
 */
package com.biz.crm.entity

data class ImpactPersonEntity(
    var impactId: Int? = 0,
    var account: String? = "",
    var name: String? = "",
    var orgId: Any? = Any(),
    var orgName: String? = "",
    var wholeOrgPath: String? = "",
    var posCode: String? = "",
    var posName: String? = ""
)
