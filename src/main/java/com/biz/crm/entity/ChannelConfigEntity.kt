/*
 * Three nullable state strings, all defaulting to null; @Parcelize generates the Parcelable code
 * so instances can be carried in an Intent or Bundle.
 */
package com.biz.crm.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChannelConfigEntity(
    /**
     * 客户类型
     */
    val customerOrgNameState: String? = null,

    /**
     * 学校名称
     */
    val schoolNameState: String? = null,

    /**
     * 网点性质
     */
    val sitePropertyNameState: String? = null,
) : Parcelable
