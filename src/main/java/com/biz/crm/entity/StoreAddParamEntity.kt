/*
 * Holds the parameters of a store entry as mutable nullable properties and lets Android pass it
 * between components as a Parcelable. writeToParcel and the Parcel constructor work as a pair that
 * must stay in step: the constructor reads back, by position, exactly what writeToParcel wrote.
 * CREATOR is the entry point the framework uses to rebuild an instance.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to an empty string or an empty list, so an instance built with no
 * arguments has no nulls. A parceled copy can still hold null wherever the source held null.
 */
class StoreAddParamEntity(var lineNum: String? = "",
                          var visitFrequency: String? = "",//拜访频率
                          var visitFrequencyCount: String? = "",//频率次数
                          var firstVisitDate: String? = "",//首次访问时间
                          var customerCode: String? = "",//客户编号
                          var customerId: String? = "",//客户Id
                          var customerName: String? = "",//客户名称
                          var serviceCustomerId: String? = "",//服务客户id
                          var serviceCustomerName: String? = "",//服务客户名称
                          var supplierName: String? = "",//服务供应商
                          var visitDate: String? = "",//拜访日
                          var visitSequence: String? = "",//拜访时序
                          var terminalLevelName: String? = "",//终端级别
                          var terminalLevelCode: String? = "",//取值词条编码
                          var terminalNameForCustomer: String? = "",//终端名称（给客户展示的名称）
                          var supplierCode: String? = "",//服务供应商ID
                          var storeBrandList: ArrayList<BrandChooseEntity>? = arrayListOf(),//终端品牌
                          var orgId: String? = "",//行政区域编码
                          var dockingPeopleFullName: String? = "",
                          var dockingPeoplePositionName: String? = "",
                          var dockingPeoplePositionId: String? = "",
                          var id: String? = "",
                          var operationType: String? = ""
) : Parcelable {
  // id and operationType are parceled last, after the docking people values
  constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.createTypedArrayList(BrandChooseEntity.CREATOR), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

  // Writes 23 values in a fixed order that the Parcel constructor reads back by position. Adding,
  // removing or reordering a line here without the same change there shifts every later value into
  // the wrong property.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(lineNum)
    parcel.writeString(visitFrequency)
    parcel.writeString(visitFrequencyCount)
    parcel.writeString(firstVisitDate)
    parcel.writeString(customerCode)
    parcel.writeString(customerId)
    parcel.writeString(customerName)
    parcel.writeString(serviceCustomerId)
    parcel.writeString(serviceCustomerName)
    parcel.writeString(supplierName)
    parcel.writeString(visitDate)
    parcel.writeString(visitSequence)
    parcel.writeString(terminalLevelName)
    parcel.writeString(terminalLevelCode)
    parcel.writeString(terminalNameForCustomer)
    parcel.writeString(supplierCode)
    // This is the only value that is not a string. A null list is written as a marker and comes
    // back as null from createTypedArrayList, and each element is written through
    // BrandChooseEntity's own Parcelable code.
    parcel.writeTypedList(storeBrandList)
    parcel.writeString(orgId)
    parcel.writeString(dockingPeopleFullName)
    parcel.writeString(dockingPeoplePositionName)
    parcel.writeString(dockingPeoplePositionId)
    parcel.writeString(id)
    parcel.writeString(operationType)
  }

  // Zero because no file descriptors are written.
  override fun describeContents(): Int {
    return 0
  }

  // Kotlin turns a companion named CREATOR into the static CREATOR field that Android looks up
  // when unparceling, and it delegates to the Parcel constructor.
  companion object CREATOR : Parcelable.Creator<StoreAddParamEntity> {
    override fun createFromParcel(parcel: Parcel): StoreAddParamEntity {
      return StoreAddParamEntity(parcel)
    }

    /**
     * Returns an array of the requested size filled with nulls.
     */
    override fun newArray(size: Int): Array<StoreAddParamEntity?> {
      return arrayOfNulls(size)
    }
  }

}
