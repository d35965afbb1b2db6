/*
 * Holds one display-check list row with agreement, client, brand, cost and signing fields, plus
 * two computed labels. signText reads signStatus and, for status "3", appends signTypeText, so
 * both labels are derived from signType and signStatus on every access and are never stored.
 */
package com.biz.crm.entity

class DisplayCheckListEntity(
        // 流程标识 1.物资工单（未与费用绑定，无法核销）；2.物资工单（与费用绑定，可以核销）；3.协议工单
        var actDescType: String?,
        //	品牌编码
        var brandCode: String?,
        //	品牌名称
        var brandName: String?,
        //上次陈列
        var lastTimeDate: String?,
        var lastTime: String?,
        var lastTimeName: String?,
        //0=未完成、1=已完成
        var isExecute: Int?,//	渠道名称
        var channelName: String?,
        //	渠道编码
        var channelType: String?,
        //	客户编码
        var clientId: String?,
        //客户名称
        var clientName: String?,
        //	采集状态（0 未采集，1 已采集，3 二次采集）
        var collectStatus: String?,
        //月份：清空的数，代表当月
        var monthCount: Int?,
        //费用类型编码
        var costCode: String?,
        //费用类型名称
        var costName: String?,
        //	费用类型（专卖店、单店等）
        var costType: String?,
        //协议生效时间
        var startDate: String?,
        //协议结束时间
        var endDate: String?,
        //	计划陈列方式名称
        var styleName: String?,
        //是否分销商订单跟进订单（创建标识 0否）
        var isToTerm: String?,
        //协议单Id
        var id: String?,
        //终端id
        var actTerminalId: String?,
        //陈列单Id（为空时，当前协议单不能进入下一页，需先生成陈列单）
        var visitId: String?,
        //陈列方式id
        var styleId: String?,
        var executionMode: String? = "",
        // 客户名称/代传客户名称
        var customerName: String? = "",
        // 客户编码/代传客户编码
        var customerCode: String? = "",
        //	是否签约   1待签约 2签约中 3已签约 4已取消
        var signStatus: String?,
        //	签约类型  1.电子签约 2.纸质协议 3.无法提供协议
        var signType: String) {

    /**
     * Maps signType codes "1", "2" and "3" to their labels; any other code gives an empty string.
     */
    val signTypeText: String
        get() = when (signType) {
            "1" -> "电子签约"
            "2" -> "纸质协议"
            "3" -> "无法提供协议"
            else -> ""
        }

    /**
     * Example: signStatus "3" with signType "2" gives "已签约，纸质协议". Status "3" with an unknown
     * signType leaves "已签约，" with nothing after the comma. A null or unknown status gives "".
     */
    val signText: String
        get() = when (signStatus) {
            "1" -> "待签约，请尽快签约否则无法核销"
            "2" -> "签约中，请尽快通知店主完成签约"
            "3" -> "已签约，$signTypeText"
            "4" -> "已取消"
            else -> ""
        }
}
