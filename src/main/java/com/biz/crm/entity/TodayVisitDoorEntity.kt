/*
 * Carries one visit plan entry between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the six string fields in the same order, because Parcel
 * reads are positional. newInstance builds the entity from a NavigationEntity.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

data class TodayVisitDoorEntity(
        var planType: String? = null,
        var clientId: String? = null,
        var clientName: String? = null,
        var visitId: String? = null,
        var visitDate: String? = null,
        var clientCode: String? = null
) : Parcelable {

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<TodayVisitDoorEntity> = object : Parcelable.Creator<TodayVisitDoorEntity> {
            override fun createFromParcel(parcel: Parcel): TodayVisitDoorEntity {
                return TodayVisitDoorEntity(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TodayVisitDoorEntity?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Copies a possibly null NavigationEntity field by field. A null input yields an entity
         * with all six fields null, and custCode becomes clientCode.
         */
        fun newInstance(entity: NavigationEntity?): TodayVisitDoorEntity {
            return TodayVisitDoorEntity(
                    planType = entity?.planType,
                    clientId = entity?.clientId,
                    clientName = entity?.clientName,
                    visitId = entity?.visitId,
                    visitDate = entity?.visitDate,
                    clientCode = entity?.custCode
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes planType, clientId, clientName, visitId, visitDate and then clientCode.
     * createFromParcel passes its reads to the constructor in this same positional order, so
     * reordering either side would swap values between fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(planType)
        parcel.writeString(clientId)
        parcel.writeString(clientName)
        parcel.writeString(visitId)
        parcel.writeString(visitDate)
        parcel.writeString(clientCode)
    }
}
