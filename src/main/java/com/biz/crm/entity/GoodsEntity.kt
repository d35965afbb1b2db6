package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates Parcel reading and writing for the constructor properties.
 */
@Parcelize
class GoodsEntity(
    var goodsName: String? = "",
    var goodsCode: String? = "",
    var unitCode: String? = "",
    var unitName: String? = "",
    var num: Int = 0,
    var boxNum: Double = 0.0,
    var comment: String? = "",
    var customerId: String? = "",
    var customerCode: String? = "",
    var customerName: String? = "",
    var type: Int? = 0
) : Parcelable {

    /**
     * Equality rests only on goodsCode, so entries with the same code but different quantities or
     * customers compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (javaClass != other?.javaClass) false
        else (other as GoodsEntity).goodsCode == goodsCode
    }

    override fun hashCode(): Int {
        // Hashes only goodsCode to match equals; a null code gives 0.
        return goodsCode?.hashCode() ?: 0
    }
}
