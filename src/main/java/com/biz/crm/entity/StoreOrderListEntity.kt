/*
 * Defines a store order record that the Android Parcel mechanism can write and rebuild.
 * writeToParcel writes every field in a fixed sequence, and Creator.createFromParcel reads them
 * back in that same sequence through the constructor. Each list is written as a presence flag,
 * then a size, then the items. The two sides must stay in lockstep: adding, removing or reordering
 * a field on one side without the other shifts every later read onto the wrong value.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StoreOrderListEntity(
    //单据编号
    val orderCode: String? = "",
    //核销门店名称
    val storeName: String? = "",
    //核销门店编码
    val storeCode: String? = "",
    val status: String? = "",
    //类型100:预回单，其他:车销回单
    val type: Int = 0,
    //创建时间
    val createDate: String? = "",
    //备注
    val comment: String? = "",
    //出货商品
    val goodsList: List<GoodsEntity>? = ArrayList(),
    //客户 id
    var customerId: String? = "",
    var customerCode: String? = "",
    var customerName: String? = "",
    //unit 经销商对应的code 和 name
    var unitCode: String? = "",
    var unitName: String? = "",
    @SerializedName(value = "id", alternate = ["orderId"])
    var id: String? = "",
    var imgList: List<ImageEntity>? = ArrayList(),
    var editAble: Int = 0,
    //供应商
    var supplierName: String? = "",
    var supplierType: String? = "",
    var supplierCode: String? = "",
) : Parcelable {
    /**
     * A type of 100 gives the first label; any other value, including the default 0, gives the
     * second.
     */
    val typeDesc: String
        get() = if (type == 100) "预回单" else "车销回单"

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the format that the constructor call in Creator reads back, so both
     * must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(orderCode)
            writeString(storeName)
            writeString(storeCode)
            writeString(status)
            writeInt(type)
            writeString(createDate)
            writeString(comment)
            // A null list writes only flag 0. A list of two goods writes 1, then 2, then two item
            // records produced by GoodsEntity.
            goodsList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)

            writeString(customerId)
            writeString(customerCode)
            writeString(customerName)
            writeString(unitCode)
            writeString(unitName)
            writeString(id)

            // Images use writeParcelable, which records each item's class along with its data, so
            // the read side needs a class loader rather than a fixed creator.
            imgList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    writeParcelable(it, flags)
                }
            } ?: writeInt(0)


            writeInt(editAble)
            writeString(supplierName)
            writeString(supplierType)
            writeString(supplierCode)


        }
    }

    /**
     * Rebuilds an entity by passing values to the constructor positionally in the order
     * writeToParcel wrote them.
     */
    class Creator : Parcelable.Creator<StoreOrderListEntity> {
        override fun createFromParcel(parcel: Parcel): StoreOrderListEntity {
            return StoreOrderListEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                // a zero flag means the list was written as null
                if (parcel.readInt() != 0) {
                    // Flag 1 with size 0 comes back as an empty list, not null, so emptiness
                    // survives the round trip.
                    ArrayList<GoodsEntity>().apply {
                        parcel.readInt().also { size ->
                            for (index in 0 until size) {
                                // Reads items through GoodsEntity's own creator, so GoodsEntity's
                                // write and read formats must match each other.
                                add((GoodsEntity::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as GoodsEntity)
                            }
                        }
                    }
                } else null,
                parcel.readString(),//客户customerId
                parcel.readString(),//客户customerCode
                parcel.readString(),//客户customerName
                parcel.readString(),//unitCode
                parcel.readString(),//unitName
                parcel.readString(),//id
                if (parcel.readInt() != 0) {
                    ArrayList<ImageEntity?>().apply {
                        parcel.readInt().also { size ->
                            for (index in 0 until size) {
                                // Uses this class's loader to resolve the image class recorded by
                                // writeParcelable.
                                add(parcel.readParcelable(StoreOrderListEntity::class.java.classLoader))
                            }
                        }
                    } as List<ImageEntity>
                } else null,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        /**
         * Required by Parcelable.Creator; returns an array of the given size filled with nulls.
         */
        override fun newArray(size: Int): Array<StoreOrderListEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreOrderListEntity> = Creator()
    }
}
