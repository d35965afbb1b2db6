/*
 * Holds one list item's fields as mutable nullable properties, each defaulting to null so an
 * instance can be built empty and filled in later; being Parcelable, whole instances can pass
 * between Android components.
 */
package com.biz.crm.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and CREATOR code from the primary-constructor properties
 * only, so a property declared in a class body would not be parcelled.
 */
@Parcelize
data class DoorCheckListEntity(
    var actTag: Int?=null,
    var channelType: String?=null,
    var channelTypeStr: String?=null,
    var checkStatus: String?=null,
    var clientType: String?=null,
    var custAddr: String?=null,
    var frigTag: String?=null,
    var custCode: String?=null,
    var signValidateType: String?=null,
    var visitStatus: String?=null,
    var clientId: String?=null,
    var custId: String?=null,
    var custName: String?=null,
    var latitude: String?=null,
    var longitude: String?=null,
    var lat: String?=null,
    var lng: String?=null,
    var disNumStr: String?=null,
    var feeTag: Int?=null,
    var visitDate: String?=null,
    var visitDateBegin: String?=null,
    var visitDateEnd: String?=null,
    var visitId: String?=null,
    var cpStoreLevel: String?=null,
    var mgStoreLevel:String?=null,
    var projectTag: String?=null,
    var flagStoreTag: Int?=null,
    var brewTag: Int?=null
):Parcelable
