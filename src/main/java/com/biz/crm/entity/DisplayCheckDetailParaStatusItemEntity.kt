/*
 * One execution-status dictionary entry that can be shown in a selection list, with its
 * description as the displayed text.
 */
package com.biz.crm.entity

import com.biz.crm.ext.getNonNullString
import com.biz.entity.Selectable

/**
 * 陈列核查详情执行状态条目
 */
class DisplayCheckDetailParaStatusItemEntity(
        //陈列状态id
        var dictCode: String?,
        //陈列状态描述
        var dictDesc: String?,
        var extendMap: DictData?
) : Selectable {

    /**
     * Returns dictDesc passed through getNonNullString as the text for Selectable.
     */
    override fun getItem(): String {
        return dictDesc.getNonNullString()
    }
}
