/*
 * Parcelable record for one store in a visit or check list, carrying mostly optional text fields
 * plus a required id. Coordinates arrive in two pairs, longitude/latitude and lng/lat, but only
 * the first pair feeds the map position exposed by latLng.
 */
package com.biz.crm.entity

import android.os.Parcelable
import com.baidu.mapapi.model.LatLng
import com.biz.crm.ext.getDouble
import kotlinx.android.parcel.Parcelize

@Parcelize
class StoreCheckListEntity constructor(
        var actTag: String? = null,
        var channelType: String? = null,
        var channelTypeStr: String? = null,
        var checkStatus: String? = null,
        var clientType: String? = null,
        var custAddr: String? = null,
        var custCode: String? = null,
        var visitStatus: String? = null,
        var frigTag: String? = null,
        var clientId: String? = null,
        var custId: String? = null,
        var custName: String? = null,
        var disNumStr: String? = null,
        var feeTag: String? = null,
        var visitDate: String? = null,
        var visitId: String? = null,
        var visitDateBegin: String? = null,
        var visitDateEnd: String? = null,
        var cpStoreLevel: String? = null,
        var visitFrequency: String? = null,
        var mgStoreLevel: String? = null,
        var isBackLog: String? = "",
        var planType: String? = "",
        var signValidateType: String? = "",
        var id: String,
        var longitude: String? = "",//经度
        var lng: String? = "",//经度
        var lat: String? = "",//纬度
        var latitude: String? = "",//纬度
        var flagStoreTag: Int? = null,//1 旗舰店
        var brewTag: Int? = null,//1冲泡重点 2冲泡高潜
        var projectTag: String? = null,
) : Parcelable {

    /**
     * Declared in the body, so it is not parcelled and is rebuilt from latitude and longitude on
     * each read. lat and lng are ignored here.
     */
    val latLng: LatLng
        get() = LatLng(latitude.getDouble(), longitude.getDouble())
}
