/*
 * Carries one customer's list data as read-only nullable strings, and implementing Serializable
 * lets instances go through Java serialization.
 */
package com.biz.crm.entity

import java.io.Serializable

/**
 * Omitted arguments become empty strings, while an explicit null is still allowed.
 */
class CustomerListEntity(
    val id: String? = "",
    val customerCode: String? = "",
    val customerName: String? = "",
    val customerType: String? = "",
    val createDate: String? = "",
    val address: String? = "",
    val channelType: String? = "",
    val province: String? = "",
    val city: String? = "",
    val area: String? = "",
    val linkman: String? = "",
    val linkmanPhone: String? = "",
    val houseHold: String? = ""
) : Serializable
