/*
 * Carries one scan-history record, including its product details and images, and flattens it into
 * an Android Parcel so it can pass between components. writeToParcel writes the string fields,
 * then each list, then boxNum. Creator.createFromParcel reads the same values back in exactly that
 * order, so any field added or moved must change both methods together. The static CREATOR field
 * exposes that Creator to the platform.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

//扫描通用类
data class HistoryListEntity(
    val id: String? = "", //	主键id	字符串
    val createName: String? = "", //	创建人名称(终端名称 经销商名称)	字符串
    val scanType: String? = "", //	扫描类型	字符串
    val inventoryDate: String? = "", //	库存日期	字符串
    val createDate: String? = "", //	创建日期(终端 经销商扫描日期)	字符串
    val updateDate: String? = "", //	更新日期(终端 经销商更新日期)	字符串
    val terminalName: String? = "", //	所属渠道商	字符串
    val proList: List<ProductListEntity>? = null, //	明细	列表
    val picList: List<ImageEntity>? = null, //	图片信息(终端图片)	列表
    var boxNum:String?="" //总箱数
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each list is framed as a presence flag, then a size, then its elements: two products write
     * 1, 2, item, item, while a null list writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createName)
        parcel.writeString(scanType)
        parcel.writeString(inventoryDate)
        parcel.writeString(createDate)
        parcel.writeString(updateDate)
        parcel.writeString(terminalName)
        if (proList != null) {
            parcel.writeInt(1)
            parcel.writeInt(proList.size)
            proList.forEach { parcel.writeParcelable(it, flags) }
        } else {
            parcel.writeInt(0)
        }
        if (picList != null) {
            parcel.writeInt(1)
            parcel.writeInt(picList.size)
            picList.forEach { parcel.writeParcelable(it, flags) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(boxNum)
    }

    /**
     * Reads strictly in write order; an empty list (flag 1, size 0) comes back as an empty list,
     * not null.
     */
    class Creator : Parcelable.Creator<HistoryListEntity> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(`in`: Parcel): HistoryListEntity {
            val id = `in`.readString()
            val createName = `in`.readString()
            val scanType = `in`.readString()
            val inventoryDate = `in`.readString()
            val createDate = `in`.readString()
            val updateDate = `in`.readString()
            val terminalName = `in`.readString()
            // 标记位为0时列表为null
            var proList: ArrayList<ProductListEntity?>? = null
            if (`in`.readInt() != 0) {
                var size = `in`.readInt()
                proList = ArrayList(size)
                while (size != 0) {
                    // Elements are loaded with this class's class loader, since ProductListEntity
                    // and ImageEntity are Parcelable types from this package.
                    proList.add(`in`.readParcelable<ProductListEntity>(HistoryListEntity::class.java.classLoader))
                    size--
                }
            }
            var picList: ArrayList<ImageEntity?>? = null
            if (`in`.readInt() != 0) {
                var size = `in`.readInt()
                picList = ArrayList(size)
                while (size != 0) {
                    picList.add(`in`.readParcelable<ImageEntity>(HistoryListEntity::class.java.classLoader))
                    size--
                }
            }
            // boxNum was written last, so it must be read only after both lists.
            val boxNum = `in`.readString()
            return HistoryListEntity(
                id,
                createName,
                scanType,
                inventoryDate,
                createDate,
                updateDate,
                terminalName,
                proList as List<ProductListEntity>?,
                picList as List<ImageEntity>?,
                boxNum
            )
        }

        override fun newArray(size: Int): Array<HistoryListEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryListEntity> = Creator()
    }
}
