/*
 * Read-only fee record whose six nullable text fields copy the constructor arguments, each
 * defaulting to an empty string when omitted; an explicit null stays null.
 */
package com.biz.crm.entity

class FeeListEntity (customerName: String? = "",
                     customerCode: String? = "",
                     actTime: String? = "",
                     costName: String? = "",
                     costCode: String? = "",
                     costType: String? = "") {
    val customerName: String? = customerName
    val customerCode: String? = customerCode
    val actTime: String? = actTime
    val costName: String? = costName
    val costCode: String? = costCode
    val costType: String? = costType
}
