/*
 * Holds one shelf-display record of a product at a terminal: brand, package, series, reference
 * prices, facing count and report and update details. Every field is a nullable mutable String,
 * even numeric ones such as prices and facing count, so callers must parse them. The distribution
 * flag is also text, given as 1 or 0 in the field's own comment.
 */
package com.biz.crm.entity

class SKUListEntity(
        //品牌代码
        var brandCode: String?,
        //品牌名称
        var brandName: String?,
        //单据ID
        var checkId: String?,
        //陈列排面数(排面数)
        var faceNum: String?,
        //（重点任务）是否有分销(是=1，否=0)
        var isDistribution: String?,
        //参考底价
        var lowPrice: String?,
        var packageCode: String?,
        //陈列包装名称
        var packageName: String?,
        //陈列ID
        var productId: String?,
        //产品Key
        var productInfoCode: String?,
        //产品名称
        var productInfoName: String?,
        //上报时间
        var reportedDate: String?,
        //参考售价
        var salePrice: String?,
        //陈列规格代码
        var seriesCode: String?,
        //陈列规格名称
        var seriesName: String?,
        //终端ID
        var terminalId: String?,
        //终端名称
        var terminalName: String?,
        //更新时间
        var updateDate: String?,
        //更新人
        var updateName: String?)
