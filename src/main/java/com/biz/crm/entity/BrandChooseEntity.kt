/*
 * Represents a selectable brand that can be passed between Android components as a Parcelable.
 * Gson also accepts the product key names for the name and code fields.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable
import com.biz.crm.ext.getNonNullString

import com.google.gson.annotations.SerializedName

class BrandChooseEntity(
    val id: String? = "",
    @SerializedName(value = "brandName", alternate = ["productName"])
    val brandName: String? = "",
    @SerializedName(value = "brandCode", alternate = ["productCode"])
    val brandCode: String? = "",
    override var select: Boolean = false
) : IMultiChooseEntity, Parcelable {
    /**
     * Reads the values in the same order that writeToParcel writes them: id, name, code, then the
     * select flag as a byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun getTitle(): String = brandName.getNonNullString()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(brandName)
        parcel.writeString(brandCode)
        // Stores the flag as 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (select) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BrandChooseEntity> {
        override fun createFromParcel(parcel: Parcel): BrandChooseEntity {
            return BrandChooseEntity(parcel)
        }

        override fun newArray(size: Int): Array<BrandChooseEntity?> {
            return arrayOfNulls(size)
        }
    }
}
