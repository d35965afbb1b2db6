/*
 * Pairs a display name with a selected flag for multi-choice date lists, and implements Parcelable
 * by hand so the choice survives passing through a Parcel.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable
import com.biz.crm.ext.getNonNullString

/**
 * 时间选择通用实体
 */
class DateChooseEntity(
    /**
     *  name用于取值和展示
     */
    val name: String? = "",

    /**
     * select代表选择的状态
     */
    override var select: Boolean = false
) : IMultiChooseEntity, Parcelable {
    companion object CREATOR : Parcelable.Creator<DateChooseEntity> {
        override fun createFromParcel(parcel: Parcel): DateChooseEntity {
            return DateChooseEntity(parcel)
        }

        override fun newArray(size: Int): Array<DateChooseEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads name, then a byte where any nonzero value means selected.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * 展示用的标题
     */
    override fun getTitle(): String = name.getNonNullString()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // Stored as byte 1 or 0 after name, matching the read order.
        parcel.writeByte(if (select) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
