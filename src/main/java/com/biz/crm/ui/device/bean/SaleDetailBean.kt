/*
 * Mutable holder of three salesperson-related strings, each of which may be null.
 */
package com.biz.crm.ui.device.bean

data class SaleDetailBean (

    //	业代姓名
    var menType: String?,


    //	pos名称
    var posoinSaleMen: String?,

    //	业务人员姓名
    var saleMen: String?


)
