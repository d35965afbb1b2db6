package com.biz.crm.ui.device.bean

/**
 * 功能：陈列盘点记录bean
 */
data class InventoryHistoryList(
        val bizDate: String,//盘点日期
        val creator: String,//盘点人
        val fullName: String,//盘点人姓名
        val terminalCode: String,//终端编码
        val terminalName: String//终端名称
)
