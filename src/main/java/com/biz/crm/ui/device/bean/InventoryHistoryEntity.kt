package com.biz.crm.ui.device.bean

/**
 * 功能：陈列盘点记录详情bean
 */
data class InventoryHistoryEntity(
        val actualDisplayRatio: Int,//实际陈列比例
        val bizDate: String,//业务日期
        val creator: String,//创建人用户名
        val equipmentCode: String,//设备号
        val equipmentFactory: String,//所属厂家
        val equipmentModel: String,//投放型号
        val equipmentName: String,//设备名称
        val imgUrl: String,//设备图
        val inventoryResult: String,//盘点结果
        val isElectrify: String,
        val scanAssetCode: String,//资产号
        val terminalCode: String,//终端编码
        val terminalName: String//终端名称
)
