/*
 * Holds a site's id, name and code and implements Parcelable by hand so it can be passed between
 * Android components; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

class CustomerOrgEntity(
    /**
     * 主键
     */
    val id: String? = "",

    /**
     * 网点名称
     */
    val customerOrgName: String? = "",

    /**
     * 网点编码
     */
    val customerOrgCode: String? = "",
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CustomerOrgEntity> {
        override fun createFromParcel(parcel: Parcel): CustomerOrgEntity {
            return CustomerOrgEntity(parcel)
        }

        override fun newArray(size: Int): Array<CustomerOrgEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the three strings back in the order writeToParcel wrote them (id, name, code);
     * changing the order on either side would swap fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(customerOrgName)
        parcel.writeString(customerOrgCode)
    }

    override fun describeContents(): Int {
        return 0
    }
}
