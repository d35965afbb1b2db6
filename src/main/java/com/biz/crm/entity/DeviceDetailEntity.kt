package com.biz.crm.entity

/**
 * 设备详情
 */
data class DeviceDetailEntity(val beginDate: String?,
                              val clientCode: String?,
                              val clientName: String?,
                              val createName: String?,
                              val createDate: String?,
                              val endDate: String?,
                              val id: String?,
                              val list: List<DeviceEntity>?)
