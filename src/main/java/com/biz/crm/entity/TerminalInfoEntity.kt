/*
 * Links a terminal record id to a visit id. Both default to an empty string.
 */
package com.biz.crm.entity

class TerminalInfoEntity(
    val id: String? = "",
    val visitId: String? = ""
)
