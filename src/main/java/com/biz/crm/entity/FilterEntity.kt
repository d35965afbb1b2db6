/*
 * Mutable filter holding a customer name and full name, both defaulting to empty strings.
 */
package com.biz.crm.entity

data class FilterEntity(
    var customerName: String? = "",
    var fullname: String? = ""
)
