/*
 * Holds one order record whose every field is nullable and defaults to null, so a partial record
 * still builds, and derives a display color resource from its status code.
 */
package com.biz.crm.entity

import com.biz.crm.R

/**
 * Generated equals, hashCode, copy and toString cover only these constructor fields, including the
 * nested goods list, so two records match only when every listed field matches.
 */
data class PlaceOrderEntity(
    var id: String? = null,

    var authorityType: String? = null,
    var code: String? = null,
    var name: String? = null,
    var storeCode: String? = null,
    var storeName: String? = null,
    var fullName: String? = null,
    var status: String? = null,
    var statusName: String? = null,
    var customerCode: String? = null,
    var customerName: String? = null,
    var saleUserCode: String? = null,
    var saleUserName: String? = null,
    var saleUserPosCode: String? = null,
    var saleUserPosName: String? = null,
    var supplierCode: String? = null,
    var supplierName: String? = null,
    var supplierType: String? = null,
    var remark: String? = null,
    var goodsRelationList: List<ProductListEntity>? = null,
    var orderCode: String? = null,//订货订单编号
    var orderNum: String? = null,
    var deliveryBoxNum: String? = null,
    var receiveBoxNum: String? = null,//实收箱数
    var createDay: String? = null,//创建日期
    var createTime: String? = null,//创建时间
    var boxNum: String? = null,
    var cupNum: String? = null,
    var type: String? = null,
    var checkId: String? = null,
    var storeId: String? = null,
    var checkDate: String? = null,
    var clientId: String? = null,
    var visitId: String? = null,
    var isCheckXF: Boolean? = null
){

    /**
     * Computed on each read rather than stored, so it follows later changes to status and stays
     * out of equals and copy.
     */
    val statusColor:Int
        get() {
            // Only the exact string "900" picks colorPrimary; "0900", an empty string or null all
            // fall to blue_light.
            return when (status) {
                "900" -> R.color.colorPrimary
                else -> R.color.blue_light
            }
        }
}
