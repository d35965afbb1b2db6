/*
 * Holds one set of query conditions as nullable strings: fee, activity, channel, rebate and
 * indicator settings, terminal and customer details, and six "or" flags. It implements Parcelable
 * so the whole set can be written to and rebuilt from a Parcel. writeToParcel writes the 31
 * properties in declaration order, and Creator reads them back positionally into the constructor.
 * Adding, removing or reordering a property means changing both lists.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Most properties default to "", but the six "or" flags default to null. A null written with
 * writeString comes back as null from readString, not as the default.
 */
data class CheckSelectEntity(
    var feeCode: String? = "", //	费用编码
    var feeName: String? = "", //	费用名称
    var actCode: String? = "", //	活动编码
    var actName: String? = "", //	活动名称
    var channel: String? = "", //	渠道编码
    var channelName: String? = "", //	渠道名称
    var isFrigText: String? = "", //	是否返利（文本）
    var isTopText: String? = "", //	是否日常下达指标（文本）
    var isFrig: String? = "", //	是否返利 0 false 1 true
    var isTop: String? = "", //	是否日常下达指标 0 false 1 true
    var terminalTopLevel: String? = "", //	一次下达指标终端级别 字典值
    var terminalTopLevelName: String? = "", //	一次下达指标终端级别 字典名称
    var managementFeatures: String? = "", //	二次下达管理特征 字典值
    var managementFeaturesName: String? = "", //	二次下达管理特征 字典名称
    var childChannel: String? = "", //	下级渠道
    var childChannelName: String? = "", //	下级渠道
    var mgTerminalVpo: String? = "", //	终端vpo
    var cpTerminalVpo: String? = "", //	终端vpo
    var isFee: String? = "", //	是否费用
    var isAct: String? = "", //	是否活动
    var customerName: String ?= "",   // 客户名称
    var businessName: String ?= "",   // 商务名称
    var groupId: String ?= "",   // 组合ID
    var monthTop: String ?= "",   // 上月KPI的下达比例
    var monthTopName: String ?= "",    // 上月KPI的下达比例end

    /*===========或者============*/

    var isActCodeOr: String ?= null,    //是否或者
    var isCpDisplayOr: String ?= null,    //是否或者
    var isFrigOr: String ?= null,    //是否或者
    var isTopOr: String ?= null,    //是否或者
    var isFeeCodeOr: String ?= null,    //是否或者
    var isChildChannelOr: String ?= null,    //是否或者
) : Parcelable {
    // The write order is the only thing that ties each value to its property. For example, the
    // ninth string written is isFrig, and it becomes the ninth constructor argument on read.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feeCode)
        parcel.writeString(feeName)
        parcel.writeString(actCode)
        parcel.writeString(actName)
        parcel.writeString(channel)
        parcel.writeString(channelName)
        parcel.writeString(isFrigText)
        parcel.writeString(isTopText)
        parcel.writeString(isFrig)
        parcel.writeString(isTop)
        parcel.writeString(terminalTopLevel)
        parcel.writeString(terminalTopLevelName)
        parcel.writeString(managementFeatures)
        parcel.writeString(managementFeaturesName)
        parcel.writeString(childChannel)
        parcel.writeString(childChannelName)
        parcel.writeString(mgTerminalVpo)
        parcel.writeString(cpTerminalVpo)
        parcel.writeString(isFee)
        parcel.writeString(isAct)
        parcel.writeString(customerName)
        parcel.writeString(businessName)
        parcel.writeString(groupId)
        parcel.writeString(monthTop)
        parcel.writeString(monthTopName)
        // The six "or" flags are written last, so they must also stay the last six constructor
        // parameters.
        parcel.writeString(isActCodeOr)
        parcel.writeString(isCpDisplayOr)
        parcel.writeString(isFrigOr)
        parcel.writeString(isTopOr)
        parcel.writeString(isFeeCodeOr)
        parcel.writeString(isChildChannelOr)
    }

    // Returns 0 because only strings are written and no file descriptors are involved.
    override fun describeContents(): Int {
        return 0
    }

    // Used only through CREATOR below, which Android looks up when it rebuilds the object.
    class Creator : Parcelable.Creator<CheckSelectEntity> {
        override fun createFromParcel(source: Parcel): CheckSelectEntity {
            // There are exactly 31 reads, one per constructor parameter. One missing or extra read
            // shifts every later value into the wrong property.
            return CheckSelectEntity(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
            )
        }

        /**
         * Gives an array of the requested size with every slot null, for Parcel to fill.
         */
        override fun newArray(size: Int): Array<CheckSelectEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckSelectEntity> = Creator()
    }
}
