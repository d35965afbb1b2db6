/*
 * Parcelable auxiliary-material item with its ordering unit, selection flag and quantity; the
 * Parcel constructor and writeToParcel must handle the nine fields in the same order, and CREATOR
 * rebuilds items from a Parcel.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

class AccessoriesItemEntity(
    var id: String? = null,
    /**
     * 辅料编码
     */
    var materialCode: String? = null,
    /**
     * 辅料名称
     */
    var materialName: String? = null,
    /**
     * 转换比例
     */
    var ratio: String? = null,
    /**
     * 启用状态 0启动 1停用
     */
    var state: String? = null,
    /**
     * 订货单位编码
     */
    var unitCode: String? = null,
    /**
     * 订货单位名称
     */
    var unitName: String? = null,
    var isSelect: Boolean = false,
    var num: String = "0",
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; a null num becomes "0" so num stays non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "0"
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(materialCode)
        parcel.writeString(materialName)
        parcel.writeString(ratio)
        parcel.writeString(state)
        parcel.writeString(unitCode)
        parcel.writeString(unitName)
        // Stored as one byte; the reader treats any non-zero byte as true.
        parcel.writeByte(if (isSelect) 1 else 0)
        parcel.writeString(num)
    }

    /**
     * No file descriptors are written, so no flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<AccessoriesItemEntity> {
        override fun createFromParcel(parcel: Parcel): AccessoriesItemEntity {
            return AccessoriesItemEntity(parcel)
        }

        override fun newArray(size: Int): Array<AccessoriesItemEntity?> {
            return arrayOfNulls(size)
        }
    }
}
