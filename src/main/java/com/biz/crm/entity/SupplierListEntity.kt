/*
 * A read-only terminal record with an id, a name and a code, each defaulting to an empty string.
 */
package com.biz.crm.entity

class SupplierListEntity(
    val id: String? = "",
    val terminalName: String? = "",
    val terminalCode: String? = ""
)
