package com.biz.crm.entity

//扫街查询拜访数量
data class ImpactCountEntity(var dayCount:Int,
                             var monCount:Int)
