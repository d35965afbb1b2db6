/*
 * Holds one product row parsed by Gson, where price and face counts may arrive under alternate
 * JSON keys; equality and hashing use id alone.
 */
package com.biz.crm.entity

import com.google.gson.annotations.SerializedName

data class SkuNewListEntity(
    var id: String? = "",
    var productId: String? = "",                     //产品id
    var productCode: String? = "",                   //产品编码
    var productInfoCode: String? = "",                   //产品编码
    var productInfoName: String? = "",                   //产品名称
    var isDistribution: Int = 0,                     //0:为非、1:铺货
    @SerializedName(value = "salePrice", alternate = ["costPrice"])
    var salePrice: String? = "",
    @SerializedName(value = "faceNum", alternate = ["extChar8"])
    var faceNum: String? = "",
    @SerializedName(value = "iceFaceNum", alternate = ["extChar9"])
    var iceFaceNum: String? = "",
) {
    /**
     * Lowest price typed in the SKU screen's second field.
     */
    var lowPrice: String? = ""

    /**
     * False only when salePrice, faceNum and iceFaceNum are all null or blank.
     */
    val filterNotNullData: Boolean
        get() = !(salePrice.isNullOrBlank() && faceNum.isNullOrBlank() && iceFaceNum.isNullOrBlank());

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SkuNewListEntity

        // Rows that share an id are equal even if their other fields differ, and two null ids also
        // match.
        return id == other.id
    }

    override fun hashCode(): Int {
        // A null id hashes to 0.
        return id.hashCode()
    }
}
