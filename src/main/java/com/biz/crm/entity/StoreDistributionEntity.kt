package com.biz.crm.entity

/**
 * 门店详情-分销
 */
data class StoreDistributionEntity(
        var lastOrderDate: String? = "",
        var orderNum: String? = "",
        var saleValue: String? = "",
        var saleAmout: String? = "",
        var avgSkuNum: String? = "",

        var currentMonth: String? = "",
        var monthOrderNums: String? = "",
        var monthOrderNumsAction: String? = "",
        var monthOrderNumsData: String? = "",
        var monthSaleValue: String? = "",
        var monthSaleValueAction: String? = "",
        var monthSaleValueData: String? = "",
        var monthSaleAmount: String? = "",
        var monthSaleAmountAction: String? = "",
        var monthSaleAmountData: String? = "",
        var monthAvgSkuNums: String? = "",
        var monthAvgSkuNumsAction: String? = "",
        var monthAvgSkuNumsData: String? = "",
        var mgTerminalLevel: String? = "",
        var cpTerminalLevel: String? = "",
        var mgTerminalVpo: String? = "",
        var cpTerminalVpo: String? = "",
        var channelName: String? = "",

        var detailVos: ArrayList<OrderEntity>?)
