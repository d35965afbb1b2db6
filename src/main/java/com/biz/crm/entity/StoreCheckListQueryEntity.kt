/*
 * Holds the filter and paging criteria for a store check list query and carries them between
 * Android components as a Parcelable. writeToParcel writes every field in one fixed order, and
 * Creator.createFromParcel reads them back in that same order through the constructor's positional
 * parameters. The two methods share no state except this order, so any field added, removed or
 * moved must be changed in both. Nullable numbers travel as an int flag followed by the value, and
 * lists travel through the Parcel string-list calls.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * All fields are mutable vars and all take part in the data class equals, hashCode and copy, so
 * changing a field after the object is put in a hash set or map changes its hash. Most defaults
 * are null, but rows starts at 20, distance at 0.0, and terminalTopLevel and monthTop at the empty
 * string.
 */
data class StoreCheckListQueryEntity(
    var clientId: String? = null,
    var brands: String? = null,
    var channlTypes: String? = null,
    var clientName: String? = null,
    var terminalTopLevel: String? = "",
    var monthTop: String? = "", /*本月top动销终端*/
    var clientType: String? = null,
    var isAct: String? = null,
    var isFrig: String? = null,
    var isTop: MutableList<String>? = null,
    var isFee: String? = null,
    var lat: Double? = null,
    var lng: Double? = null,
    var province: String? = null,
    var city: String? = null,/*客户城市--从省市弹框中获取*/
    var searchCity: String? = null,/*客户城市--从搜索框中获取*/
    var page: Int? = null,
    var distance: Double? = 0.0,
    var rows: Int? = 20,
    var terminalLevels: String? = null,
    var userId: String? = null,
    var todayWeek: String? = null,
    var channel: String? = null,
    var channelList: MutableList<String>? = null,
    var childChannelList: MutableList<String>? = null,
    var managementFeatures: String? = null, /*管理特征*/
    var customerName: String? = null, /*客户名称*/
    var searchCustomerName: String? = null, /*客户名称 搜索*/
    var childChannel: String? = null, /*子渠道*/
    var cpTerminalVpo: String? = null,/*CP上架终端VPO*/
    var mgTerminalVpo: String? = null,/*MG上架终端VPO*/
    var feeCodes: MutableList<String>? = null, /* 收费项目*/
    var actCodes: MutableList<String>? = null, /* 活动项目*/
    var businessName: String? = null, /*公司名称简称*/
    var isActCodeOr: String? = null, /*活动项目是否或者*/
    var isCpDisplayOr: String? = null, /*CP是否在上架终端为或者*/
    var isFrigOr: String? = null, /*冰柜是否为或者*/
    var isTopOr: String? = null, /*是否有 Top 商品或者*/
    var isFeeCodeOr: String? = null, /*收费项目是否或者*/
    var isChildChannelOr: String? = null, /*子渠道是否或者*/
    var ares: MutableList<String>? = null, /*覆盖区域*/
    var towns: MutableList<String>? = null /*城镇*/
) : Parcelable {
    // @JvmField exposes CREATOR as a static Java field, which the Android framework looks up by
    // reflection when it unparcels this class.
    companion object {
        @JvmField
        val CREATOR = Creator()
    }
    // Each write here is matched in position by a read in createFromParcel, so reordering any line
    // breaks unparcelling of every field after it.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientId)
        parcel.writeString(brands)
        parcel.writeString(channlTypes)
        parcel.writeString(clientName)
        parcel.writeString(terminalTopLevel)
        parcel.writeString(monthTop)
        parcel.writeString(clientType)
        parcel.writeString(isAct)
        parcel.writeString(isFrig)
        // A null list is written with a length of -1, and createStringArrayList reads that back as
        // null, so null and empty lists stay distinct.
        parcel.writeStringList(isTop)
        parcel.writeString(isFee)
        // A Double can't be written as null, so a flag goes first: 1 then the value, or 0 alone.
        // For example, a null lat writes only 0, and the next int in the stream is then lng's
        // flag.
        lat?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run {
            parcel.writeInt(0)
        }
        lng?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(searchCity)
        // page and rows are Ints and use the same 1-or-0 flag pattern, but with writeInt for the
        // value, so the reader must use readInt for them, not readDouble.
        page?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }

        // distance defaults to 0.0 but may still be set to null, so it keeps the flag.
        distance?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run {
            parcel.writeInt(0)
        }

        rows?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(terminalLevels)
        parcel.writeString(userId)
        parcel.writeString(todayWeek)
        parcel.writeString(channel)
        parcel.writeStringList(channelList)
        parcel.writeStringList(childChannelList)
        parcel.writeString(managementFeatures)
        parcel.writeString(customerName)
        parcel.writeString(searchCustomerName)
        parcel.writeString(childChannel)
        parcel.writeString(cpTerminalVpo)
        parcel.writeString(mgTerminalVpo)
        parcel.writeStringList(feeCodes)
        parcel.writeStringList(actCodes)
        parcel.writeString(businessName)
        parcel.writeString(isActCodeOr)
        parcel.writeString(isCpDisplayOr)
        parcel.writeString(isFrigOr)
        parcel.writeString(isTopOr)
        parcel.writeString(isFeeCodeOr)
        parcel.writeString(isChildChannelOr)
        parcel.writeStringList(ares)
        parcel.writeStringList(towns)
    }
    // The reader ignores constructor defaults, because every parameter is passed in position. A
    // rows written as null comes back null, not 20.
    class Creator : Parcelable.Creator<StoreCheckListQueryEntity> {
        override fun createFromParcel(parcel: Parcel): StoreCheckListQueryEntity {
            return StoreCheckListQueryEntity(
                parcel.readString(), /* clientId*/
                parcel.readString(), /*brands*/
                parcel.readString(), /*  channlTypes*/
                parcel.readString(), /*clientName*/
                parcel.readString(), /*terminalTopLevel*/
                parcel.readString(), /*monthTop*/
                parcel.readString(), /*clientType*/
                parcel.readString(), /*isAct*/
                parcel.readString(), /*isFrig*/
                parcel.createStringArrayList(), /*isTop*/
                parcel.readString(), /*isFee*/
                if (parcel.readInt() != 0) {
                    // The flag was already consumed by the readInt in the condition, so this read
                    // takes the lat value itself. When the flag is 0, nothing more is read.
                    parcel.readDouble()
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    parcel.readDouble()
                } else {
                    null
                },
                parcel.readString(), /*province*/
                parcel.readString(), /*city*/
                parcel.readString(), /*searchCity*/
                if (parcel.readInt() != 0) {
                    // This is page's value. The three blocks here must stay in the order page,
                    // distance, rows to match the writes.
                    parcel.readInt()
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    // distance is the one nullable Double among these three and is read with
                    // readDouble.
                    parcel.readDouble()
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    // rows is read with readInt. A flag of 0 yields null, not the default 20.
                    parcel.readInt()
                } else {
                    null
                },
                parcel.readString(), /*terminalLevels*/
                parcel.readString(), /* userId*/
                parcel.readString(), /*todayWeek*/
                parcel.readString(),  /* channel*/
                parcel.createStringArrayList(), /*channelList*/
                parcel.createStringArrayList(), /*childChannelList*/
                parcel.readString(),  /*managementFeatures*/
                parcel.readString(), /*customerName*/
                parcel.readString(),  /*searchCustomerName*/
                parcel.readString(), /*childChannel*/
                parcel.readString(), /*cpTerminalVpo*/
                parcel.readString(), /*mgTerminalVpo*/
                parcel.createStringArrayList(),  /*feeCodes*/
                parcel.createStringArrayList(), /*actCodes*/
                parcel.readString(), /*businessName*/
                parcel.readString(), /*isActCodeOr*/
                parcel.readString(),/*isCpDisplayOr*/
                parcel.readString(), /*isFrigOr*/
                parcel.readString(),  /*isTopOr*/
                parcel.readString(), /*isFeeCodeOr*/
                parcel.readString(),  /* isChildChannelOr*/
                parcel.createStringArrayList(),  /*ares*/
                parcel.createStringArrayList() /*towns*/
            )
        }
        /**
         * Returns an array of nulls that the framework fills when it unparcels arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<StoreCheckListQueryEntity?> {
            return arrayOfNulls(size)
        }
    }
    // 0 means no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }
}
