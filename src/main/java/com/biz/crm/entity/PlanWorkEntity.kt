/*
 * One to-do item with its description, achieve value, photos and feed text; PlanInEntity keeps two
 * lists of these.
 */
package com.biz.crm.entity

class PlanWorkEntity(
    var id: String?,
    var achieve: String?,
    var backlogDescribe: String?,
    var dictName: String? = "",
    var photo: List<ImageEntity>? = arrayListOf(),
    var tag: Any? = null,              //列表使用,
    var content: String? = ""          //feed描述
)                   //待办
