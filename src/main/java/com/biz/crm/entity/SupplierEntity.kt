/*
 * Holds a supplier's code, name and type as parsed by Gson. Each field also accepts the matching
 * customer key, so either payload shape fills it.
 */
package com.biz.crm.entity

import com.google.gson.annotations.SerializedName

data class SupplierEntity(
    @SerializedName(value = "supplierCode", alternate = ["customerCode"])
    var supplierCode: String? = "",
    @SerializedName(value = "supplierName", alternate = ["customerName"])
    var supplierName: String? = "",
    @SerializedName(value = "supplierType", alternate = ["customerType"])
    var supplierType: String? = ""
)
