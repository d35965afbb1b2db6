/*
 * Represents one to-do item with its client, creator and position details, passed between
 * components as a Parcelable. The secondary Parcel constructor, writeToParcel and CREATOR must
 * agree on field order. getAchieveStatus turns the numeric achieve flag into a display label.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

class TodoListEntity(
        val clientShopkeeperName: String? = "",//客户负责人名称
        val achieve: Int = 0,
        val id: String? = "",
        val positionName: String? = "",
        val positionCode: String? = "",
        val backlogDescribe: String? = "",//待办描述
        val clientName: String? = "",//客户名称
        val clientShopkeeperPhone: String? = "",//客户负责人电话
        val clientAddress: String? = "",//客户地址
        val createName: String? = "",//待办创建人信息
        val createDate: String? = "",
        val dictName: String? = ""//待办类型
) : Parcelable {

    /**
     * Only 0 maps to the unhandled label. Any other value, such as 1 or -1, counts as handled.
     */
    fun getAchieveStatus(): String {
        return if (achieve == 0) "未处理" else "已处理"
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, with achieve as the single int in
     * second position. A mismatch here would shift every later field.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * with(dest) sends each write to the given parcel. The expression body evaluates to Unit, as
     * the override requires.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(clientShopkeeperName)
        writeInt(achieve)
        writeString(id)
        writeString(positionName)
        writeString(positionCode)
        writeString(backlogDescribe)
        writeString(clientName)
        writeString(clientShopkeeperPhone)
        writeString(clientAddress)
        writeString(createName)
        writeString(createDate)
        writeString(dictName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<TodoListEntity> = object : Parcelable.Creator<TodoListEntity> {
            override fun createFromParcel(source: Parcel): TodoListEntity = TodoListEntity(source)
            override fun newArray(size: Int): Array<TodoListEntity?> = arrayOfNulls(size)
        }
    }
}
