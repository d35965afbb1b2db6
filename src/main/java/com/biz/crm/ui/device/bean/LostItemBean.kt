package com.biz.crm.ui.device.bean

import java.util.ArrayList

/**
 * 毁损对象
 */
data class LostItemBean(
        /**
         * 柜编码
         */
        var cabinetCode: String = "",
        /**
         * 列表（店员--非店员的处罚）
         */
        var cabinetLostScrapMoneyVOs: ArrayList<LostScrapMoneyBean> = arrayListOf(),
        var custmerMoney: String = "",

        var onlyMoney: String = "",
        /**
         * 原因
         */
        var reason: String = "",
        /**
         * 备注
         */
        var remark: String = "",
        /**
         * 图片
         */
        var imgUrl: String = "",
        /**
         * 店员需要扣除的钱
         */
        var storeMoney: String = ""
)
