/*
 * A store or client on the navigation map: what the visit lists send for each point, its
 * coordinates as strings, the tags that pick its pin and labels, and whether it is the selected pin.
 */
package com.biz.crm.entity

import android.os.Parcelable
import com.baidu.mapapi.model.LatLng
import com.biz.crm.ext.getDouble
import kotlinx.android.parcel.Parcelize

@Parcelize
class NavigationEntity(
        var id: String? = null,
        var clientId: String? = null,
        var clientType: String? = null,
        var custId: String? = null,
        var custCode: String? = null,
        var custName: String? = null,
        var custAddr: String? = null,
        var clientName: String? = null,
        var visitId: String? = null,
        var visitDate: String? = null,
        var channelTypeStr: String? = null,
        var disNumStr: String? = null,
        var planType: String? = null,
        var visitStatus: String? = null,
        var visitFrequency: String? = null,
        var cpStoreLevel: String? = null,
        var mgStoreLevel: String? = null,
        var isBackLog: String? = null,
        var signValidateType: String? = null,
        var actTag: String? = null,
        var feeTag: String? = null,
        var frigTag: String? = null,
        var flagStoreTag: Int? = null,
        var brewTag: Int? = null,
        var longitude: String? = "",//经度
        var latitude: String? = "",//纬度
        var selected: Boolean = false
) : Parcelable {
    var isSelected: Boolean
        get() = selected
        @JvmName("setIsSelected") set(value) {
            selected = value
        }

    val latLng: LatLng
        get() = LatLng(latitude.getDouble(), longitude.getDouble())
}
