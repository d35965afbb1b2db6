package com.biz.crm.entity

//扫描历史翻页
class HistoryEntity(val total: String? ="", //	总数	字符串
                    val list: List<HistoryListEntity>?=null // 列表
)
