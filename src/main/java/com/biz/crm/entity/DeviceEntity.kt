package com.biz.crm.entity

//设备
data class DeviceEntity(val assetsCode: String? = null,
                        val customerCode: String? = null,
                        val customerName: String? = null,
                        val deviceManu: String? = null,
                        val locatorCode: String? = null,
                        val machineNumber: String? = null,
                        val model: String? = null,
                        val modelCode: String? = null,
                        val terminalCode: String? = null,
                        val terminalName: String? = null,
                        val deviceCode: String? = null,
                        val deviceModel: String? = null,
                        val id: String? = null,
                        val otherId: String? = null,
                        val clientName: String? = null,
                        val createDate: String? = null,
                        val pictureList: List<ImageEntity>?)
