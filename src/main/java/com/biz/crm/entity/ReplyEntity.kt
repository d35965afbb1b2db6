/*
 * Carries one reply's time, text, author and attached images between Android components as a
 * Parcelable. The companion CREATOR passes each parcel to the secondary constructor, which
 * rebuilds the object.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

class ReplyEntity constructor(val replyTime: String? = "", val replyContent: String? = "", val replyBy: String? = "", val imgList: List<ImageEntity>? = arrayListOf()) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them: three strings, then the
     * typed image list. Reordering either side alone would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(ImageEntity.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(replyTime)
        parcel.writeString(replyContent)
        parcel.writeString(replyBy)
        parcel.writeTypedList(imgList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplyEntity> {
        override fun createFromParcel(parcel: Parcel): ReplyEntity {
            return ReplyEntity(parcel)
        }

        override fun newArray(size: Int): Array<ReplyEntity?> {
            return arrayOfNulls(size)
        }
    }
}
