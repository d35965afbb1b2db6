/*
 * Pairs a kunnr code with its display name, both held as plain strings.
 */
package com.biz.crm.ui.device.bean

data class Kunnr(
        val kunnr: String,
        val kunnrName: String
)
