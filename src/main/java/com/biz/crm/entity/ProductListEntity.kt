/*
 * Holds one product row: stock, unit and box/cup quantity fields, all nullable strings defaulting
 * to empty, plus an isSelect flag. It implements Parcelable so instances can pass between Android
 * components. The Parcel constructor must read values in exactly the order writeToParcel writes
 * them. Equality and hashing look only at id, so rows with the same id collapse in sets and maps
 * even when their other fields differ. It can also build a SkuNewListEntity that carries a
 * product's identity and codes.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Every string defaults to empty, but the Parcel path can still store null in any of them, since
 * Parcel.readString returns a nullable value.
 */
class ProductListEntity(
    var productInfoCode: String? = "",//产品名称编码
    var productInfoName: String? = "",//产品信息
    var saleCompany: String? = "",//销售公司
    var barCode: String? = "",//箱码
    var productCode: String? = "",//产品编码
    var productName: String? = "",//产品名称
    var productInfoType: String? = "",//产品信息类型
    var enableStatus: String? = "",//启用状态
    var extChar1: String? = "",//规格型号
    var productDate: String? = "",//生产日期
    var costPrice: String? = "",//成本价
    var num: String? = "",//库存数量
    var stockAgeMonth: String? = "",//库龄(月)
    var stockAgeInfo: String? = "",//库龄信息
    var id: String? = "",//主键
    var basicUnit: String? = "",//基础单位
    var saleUnit: String? = "",//销售单位
    var unitConversion: String? = "",//单位换算
    var goodsCode: String? = "",//品类编码
    var goodsName: String? = "",//品类名称
    var unitCode: String? = "",//单位编码
    var unitName: String? = "",//单位名称
    var standardBoxNum: String? = "",//标准箱数
    var boxNum: String? = "",//箱数
    var cupNum: String? = "",//杯数
    var deliveryBoxNum: String? = "",//库房箱数
    var deliveryCupNum: String? = "",//库房杯数
    var receiveBoxNum: String? = "",//配载箱数
    var receiveCupNum: String? = "",//配载杯数
    var isSelect: Boolean = false
) : Parcelable {
    /**
     * Reads 29 strings in declaration order, then one byte for isSelect, where any nonzero byte
     * means true. Adding or reordering a field needs the same change in writeToParcel, or every
     * later value lands in the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Equal only when both objects share the same runtime class and their id values match. Two
     * null ids count as equal, so all rows without an id match each other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProductListEntity

        if (id != other.id) return false

        return true
    }

    /**
     * A null id hashes to 0, consistent with equals treating two null ids as equal.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * Writes values in the same order the Parcel constructor reads them. The flags argument is
     * ignored.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productInfoCode)
        parcel.writeString(productInfoName)
        parcel.writeString(saleCompany)
        parcel.writeString(barCode)
        parcel.writeString(productCode)
        parcel.writeString(productName)
        parcel.writeString(productInfoType)
        parcel.writeString(enableStatus)
        parcel.writeString(extChar1)
        parcel.writeString(productDate)
        parcel.writeString(costPrice)
        parcel.writeString(num)
        parcel.writeString(stockAgeMonth)
        parcel.writeString(stockAgeInfo)
        parcel.writeString(id)
        parcel.writeString(basicUnit)
        parcel.writeString(saleUnit)
        parcel.writeString(unitConversion)
        parcel.writeString(goodsCode)
        parcel.writeString(goodsName)
        parcel.writeString(unitCode)
        parcel.writeString(unitName)
        parcel.writeString(standardBoxNum)
        parcel.writeString(boxNum)
        parcel.writeString(cupNum)
        parcel.writeString(deliveryBoxNum)
        parcel.writeString(deliveryCupNum)
        parcel.writeString(receiveBoxNum)
        parcel.writeString(receiveCupNum)
        // Stores the flag as 1 or 0, which the reader turns back into true or false.
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    /**
     * Returns 0 because only strings and a byte are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that the Android Parcelable machinery
     * looks up. createFromParcel delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ProductListEntity> {
        override fun createFromParcel(parcel: Parcel): ProductListEntity {
            return ProductListEntity(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to populate.
         */
        override fun newArray(size: Int): Array<ProductListEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Copies from the argument, not from this instance, so the receiver's own fields play no part.
     * Only id, productCode, productInfoCode and productInfoName carry over; everything else keeps
     * what the SkuNewListEntity no-argument constructor sets.
     */
    fun convertToSkuNewListEntity(productListEntity: ProductListEntity): SkuNewListEntity {
        val skuNewListEntity = SkuNewListEntity()
        skuNewListEntity.id = productListEntity.id
        // The same id fills both id and productId of the result.
        skuNewListEntity.productId = productListEntity.id
        skuNewListEntity.productCode = productListEntity.productCode
        skuNewListEntity.productInfoCode = productListEntity.productInfoCode
        skuNewListEntity.productInfoName = productListEntity.productInfoName
        return skuNewListEntity
    }
}
