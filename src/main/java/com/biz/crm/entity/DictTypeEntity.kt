/*
 * Dictionary entry that can be shown in selection lists and handed between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must keep the same field order: four
 * strings, then an extendMap presence flag with an optional size and key/value pairs, then select
 * as an int.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable
import com.biz.crm.ext.getNonNullString
import com.biz.entity.Selectable

data class DictTypeEntity(
    val id: String? = "",
    val dictValue: String? = "",
    val dictCode: String? = "",
    val dictDesc: String? = "",
    var extendMap: Map<String, String>? = null,
    override var select: Boolean = false
) : Parcelable, Selectable, IMultiChooseEntity {
    /**
     * Both the list item text and the multi-choose title come from dictValue, passed through
     * getNonNullString.
     */
    override fun getItem(): String {
        return dictValue.getNonNullString()
    }

    override fun getTitle(): String {
        return dictValue.getNonNullString()
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(dictValue)
        parcel.writeString(dictCode)
        parcel.writeString(dictDesc)
        // A leading 1 or 0 records whether extendMap exists, so a null map and an empty map stay
        // distinct after reading. For example, {a=b} writes 1, 1, "a", "b", while null writes only
        // 0.
        if (extendMap != null) {
            parcel.writeInt(1)
            parcel.writeInt(extendMap!!.size)
            for ((key, value) in extendMap!!) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (select) 1 else 0)
    }

    class Creator : Parcelable.Creator<DictTypeEntity> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): DictTypeEntity {
            // Reads happen in exactly the order writeToParcel wrote them. A change on either side
            // must be mirrored on the other, or every later field shifts.
            val id = parcel.readString()
            val dictValue = parcel.readString()
            val dictCode = parcel.readString()
            val dictDesc = parcel.readString()
            // readString yields nullable strings, so the map is built with nullable keys and
            // values and cast when it is passed to the constructor.
            var extendMap: MutableMap<String?, String?>? = null
            if (parcel.readInt() != 0) {
                extendMap = mutableMapOf()
                val size = parcel.readInt()
                repeat(size) {
                    val key = parcel.readString()
                    val value = parcel.readString()
                    extendMap[key] = value
                }
            }
            // Any nonzero int restores select as true, which matches the 1 or 0 that was written.
            val select = parcel.readInt() != 0
            return DictTypeEntity(
                id,
                dictValue,
                dictCode,
                dictDesc,
                extendMap as Map<String, String>?,
                select
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<DictTypeEntity?> {
            return arrayOfNulls(size)
        }
    }
}
