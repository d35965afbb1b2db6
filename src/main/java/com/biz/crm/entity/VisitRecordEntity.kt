/*
 * Holds one client's assignment record so it can be passed between Android components as a
 * Parcelable. writeToParcel writes the eight nullable strings in declaration order, and CREATOR
 * rebuilds the object by reading them back in that same order, so the two must change together.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 客户分配详情
 *
 * @param clientId 分销商id
 * @param clientName 分销商名称
 * @param monthVisitFrequency 月到访频率code
 * @param channel 渠道
 * @param address 地址
 * @param lat 纬度
 * @param lng 经度
 */
data class VisitRecordEntity(
    val clientId: String?,
    val clientName: String?,
    val monthVisitFrequency: String?,
    val channel: String?,
    val address: String?,
    var lat: String? = null,
    var lng: String? = null,
    val cpNum: String?
) :Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so missing values survive the round trip. lat and lng are written
     * with whatever values they hold at that moment.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientId)
        parcel.writeString(clientName)
        parcel.writeString(monthVisitFrequency)
        parcel.writeString(channel)
        parcel.writeString(address)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(cpNum)
    }

    companion object CREATOR : Parcelable.Creator<VisitRecordEntity> {
        /**
         * Arguments are positional: each readString fills the next constructor parameter, matching
         * the write order.
         */
        override fun createFromParcel(parcel: Parcel): VisitRecordEntity {
            return VisitRecordEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size, filled with nulls, for the caller to populate.
         */
        override fun newArray(size: Int): Array<VisitRecordEntity?> {
            return arrayOfNulls(size)
        }
    }
}
