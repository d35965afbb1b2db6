package com.biz.crm.entity

import com.google.gson.annotations.SerializedName

/**
 * 供货情况（供应商对象）
 */
data class DealerSupplierEntity(
        @SerializedName(alternate = ["terminalCode"], value = "supplierCode")
        var supplierCode: String? = "",
        @SerializedName(alternate = ["terminalName"], value = "supplierName")
        var supplierName: String? = "",
        @SerializedName(alternate = ["terminalType"], value = "supplierType")
        var supplierType: String? = "",
        var id: String? = "")
