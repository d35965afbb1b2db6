/*
 * Holds one display-check detail record. Activity, cost, terminal and execution data are kept as
 * nullable strings, and lists of images, files, dictionary entries and style options sit beside
 * the code and name pairs chosen from them. Every property is a mutable nullable var, so any field
 * may be absent or replaced after construction, and readers must handle null. getActPicsMap is the
 * only behavior: it indexes the activity pictures by image URL for lookup.
 */
package com.biz.crm.entity

/**
 * The constructor declares every property positionally with no default values, so each call site
 * must pass all arguments in this exact order. Adding, removing or reordering a parameter
 * therefore changes every direct constructor call.
 */
class DisplayCheckDetailEntity(
        var actCode: String?,
        //登记执行id
        var exeId: String?,
        //活动名称
        var actName: String?,
        //活动类型
        var actType: String?,
        //活动开始时间
        var beginDate: String?,
        var brandCode: String?,
        var brandName: String?,
        //费用申请金额
        var costAmount: String?,
        var costName: String?,
        var costTypeCode: String?,
        //费用类别名称
        var costTypeName: String?,
        var customerCode: String?,
        var customerId: String?,
        var displayNum: String?,
        //陈列形式
        var displayType: String?,
        //活动结束时间
        var endDate: String?,
        //经销形式
        var executionMode: String?,
        var fileUrl: String?,
        var gift: String?,
        var gsRatio: String?,
        var id: String?,
        //费用上限金额
        var maxiMum: String?,
        //执行描述
        var performDesc: String?,
        //执行状态
        var performStatus: String?,
        //执行状态描述
        var performStatusName: String?,
        var remark: String?,
        //活动品类
        var saleCatory: String?,
        var saleNum: String?,
        var storeAfterNum: String?,
        var storeNowNum: String?,
        var styleCode: String?,
        var styleName: String?,
        //门店id
        var terminalId: String?,
        var terminalName: String?,
        var verificationRatio: String?,
        var visitId: String?,
        //执行状态列表
        var performStatusList: List<DisplayCheckDetailParaStatusItemEntity>?,
        //活动的图片
        var actPics: List<ImageEntity>?,
        //陈列面的图片
        var mtPics: List<ImageEntity>?,
        //精彩眼图片
        var cpPics: List<ImageEntity>?,
        //是否合格
        var isQualified: String?,
        //不合格的原因
        var unFitReasonList: List<DisplayCheckDetailQualifiedParaStatusItemEntity>?,
        //陈列样式
        var styleList: List<DisplayStyleEntity>?,
        //文件列表
        var fileList: List<FileEntity>?,
        //活泼执行状态
        var livelyPerformList: List<DictTypeEntity>?,
        //活泼执行状态id
        var livelyPerform: String?,
        //活泼执行状态
        var livelyPerformName: String?,
        //陈列位置
        var displayPositionList: List<DictTypeEntity>?,
        //促销组合陈列
        var promotionalBundles: List<DictTypeEntity>?,
        //是否出现两次
        var isTwoTimes: List<DictTypeEntity>?,
        //是否出现两次id
        var isTwoTime: String?,
        //陈列位置名称
        var displayPositionName: String?,
        var displayPositionCode: String?,
        //精彩眼陈列id
        var cpDisplayCode: String?,
        //精彩眼陈列
        var cpDisplayName: String?,
        var promotionalBundlesName: String?,
        var promotionalBundlesCode: String?,
        var unQualifiedReason: String?,
        var actTerminalId: String?,
        var styleId: String?,
        var customerName: String?,
        var shelfDisplayList: List<DisplayStyleEntity>?,
        var shelfDisplayCode: String?,
        var shelfDisplay: String?,
        var newTwoTimeList: List<DisplayStyleEntity>?,
        var newTwoTimeCode: String?,
        var newTwoTime: String?,
        var snackDisplayList: List<DisplayStyleEntity>?,
        var snackDisplayCode: String?,
        var snackDisplay: String?,
        var freezeDisplayList: List<DisplayStyleEntity>?,
        var freezeDisplayCode: String?,
        var freezeDisplay: String?,
        var multipleDisplay: String?,
        var multipleDisplayCode: String?,
        var multipleDisplayList: List<DisplayStyleEntity>?,
        var multipleProdDisplay: String?,
        var multipleProdDisplayCode: String?,
        var multipleProdDisplayList: List<DisplayStyleEntity>?
) {

    // Builds a new map on each call, keyed by each activity picture's imgUrl. Changes to the
    // returned map never touch actPics, and later changes to actPics are not reflected in an
    // earlier result.
    fun getActPicsMap(): HashMap<String, ImageEntity> {
        val result = HashMap<String, ImageEntity>()
        // A null actPics skips the loop, so null and an empty list both give an empty map rather
        // than null.
        actPics?.forEach {
            // Pictures with the same URL collapse to one entry, and the later one in list order
            // wins. For example, two pictures both with URL "a" leave only the second in the map,
            // so the map can be smaller than actPics.
            result[it.imgUrl] = it
        }
        return result;
    }
}
