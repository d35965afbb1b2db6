package com.biz.crm.entity

/**
 * 拜访记录详情
 *
 * @param flagStoreTag 是否列入重点大客户0:否1:是
 * @param brewTag 是否含有好适酿门店0:否1:是
 */
data class VisitRecordDetailEntity(
    val clientId: String,// customerCpId
    val clientName: String,
    val clientType: String,
    val custAddr: String,// 客户地址
    val custCode: String,// 客户编号
    val custId: String,// 客户id
    val custName: String,// 客户名称
    val custPer: String,// 客户联系人
    val custPh: String,// 客户联系电话
    val disNum: String,
    val id: String,// id
    val latitude: Double,// 纬度
    val longitude: Double,// 经度
    val planType: String,
    val realName: String,
    val routeType: String,
    val userName: String,// 用户名称
    val visitDate: String,// 拜访时间
    val visitStatus: String,
    val flagStoreTag: Int?,
    val brewTag: Int? /*是否含有好适酿门店*/
)
