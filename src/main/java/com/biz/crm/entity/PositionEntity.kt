/*
 * Describes a job position and its isMain flag, and packs it into a Parcel by hand so it can be
 * passed between Android components.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

class PositionEntity(
    val id :String? = "",
    val positionLevel : String? = "",
    val positionCode : String? = "",
    val positionName : String? = "",
    val orgId   :String? = "",
    var isMain :Int =  -1                            //判断此职位是否是主职位  1=主职位，0=兼职位 ;-1= 单职位 ，
):  Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the five strings, then isMain; createFromParcel reads them back in the same order, so
     * any added or moved field must change both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(positionLevel)
        parcel.writeString(positionCode)
        parcel.writeString(positionName)
        parcel.writeString(orgId)
        parcel.writeInt(isMain)
    }

    class Creator : Parcelable.Creator<PositionEntity> {
        override fun createFromParcel(`in`: Parcel): PositionEntity {
            return PositionEntity(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readInt())
        }

        override fun newArray(size: Int): Array<PositionEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object  {

        /**
         * Android rebuilds instances through a static CREATOR field; a lateinit companion property
         * becomes a public static field, and init sets it when the class loads.
         */
        lateinit var CREATOR: Parcelable.Creator<PositionEntity>

        init {
            CREATOR = Creator()
        }
    }
}
