package com.biz.crm.entity

//扫街查询历史
data class ImpactHistoryEntity(var impactId: Int, //扫街主键id
                               var code: String, //终端编码
                               var name: String, //终端名称
                               var lat: String, //经纬度
                               var lng: String, //经纬度
                               var impactStatus:Int,//扫街状态
                               var impactMen: String, //拜访人
                               var followMen: String, //跟进人
                               var impactDate: String,//拜访日期
                               var terminalType:String)//拜访类型
