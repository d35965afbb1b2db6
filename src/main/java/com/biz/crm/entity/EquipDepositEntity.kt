/*
 * A data class carrying a single deposit amount kept as a String.
 */
package com.biz.crm.entity

data class EquipDepositEntity(
        val depositAmt: String)
