/*
 * Terminal location record with coordinates kept as strings. registerStatus has no default, so
 * callers must always pass it.
 */
package com.biz.crm.entity

data class TerminalCoordinate(
    var clientId: String? = "",
    var terminalCode: String? = "",
    var terminalName: String? = "",
    var longitude: String? = "",
    var latitude: String? = "",
    var registerStatus: String?
)
