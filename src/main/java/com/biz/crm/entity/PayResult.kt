/*
 * Immutable payment outcome whose five string fields are all required and non-null.
 */
package com.biz.crm.entity

data class PayResult(
    val code:String,
    val message:String,
    val payStatus:String,
    val paySystemPayStatus:String,
    val paySystemTradeNo:String
)
