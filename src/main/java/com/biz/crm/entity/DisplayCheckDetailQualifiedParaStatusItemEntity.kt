package com.biz.crm.entity

/**
 * @description Display审核明细合格与否参数状态实体
 */
class DisplayCheckDetailQualifiedParaStatusItemEntity(
        //参数状态code
        var dictCode: String?,
        //参数状态描述
        var dictDesc: String?,
        //是否选中
        var isSelected: Boolean = false)
