/*
 * Parcelable address record of province, city, area and town codes and names; writeToParcel writes
 * eight strings in a fixed order, and the nested Creator reads them back by position into the
 * constructor.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Only townName and townCode are mutable.
 */
class AreaWithCodeEntity(
    val areaCode: String?,
    val areaName: String?,
    val cityCode: String?,
    val cityName: String?,
    val provinceCode: String?,
    val provinceName: String?,
    var townName: String?,
    var townCode: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must follow the constructor's parameter order, because createFromParcel passes the values it
     * reads to the constructor by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(areaCode)
        dest.writeString(areaName)
        dest.writeString(cityCode)
        dest.writeString(cityName)
        dest.writeString(provinceCode)
        dest.writeString(provinceName)
        dest.writeString(townName)
        dest.writeString(townCode)
    }

    class Creator : Parcelable.Creator<AreaWithCodeEntity> {
        override fun createFromParcel(source: Parcel): AreaWithCodeEntity {
            // Each readString takes the next value, so reordering either side silently swaps
            // fields.
            return AreaWithCodeEntity(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<AreaWithCodeEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AreaWithCodeEntity> = Creator()
    }
}
