/*
 * Describes a display style record whose fields are all nullable and default to null. It exposes
 * styleName as its Selectable label.
 */
package com.biz.crm.entity

import com.biz.crm.ext.getNonNullString
import com.biz.entity.Selectable

/**
 * @description Display陈列方式实体
 */
class DisplayStyleEntity(
        val costCode: String? = null,
        val createBy: String? = null,
        val createDate: String? = null,
        val createName: String? = null,
        val id: String? = null,
        val positionCode: String? = null,
        val positionName: String? = null,
        val status: String? = null,
        val styleCode: String? = null,
        val styleName: String? = null,
        val updateBy: String? = null,
        val updateDate: String? = null,
        val updateName: String? = null
) : Selectable {

    /**
     * Passes styleName through getNonNullString, so the Selectable label is returned as a non-null
     * String even when styleName is null.
     */
    override fun getItem(): String {
        return styleName.getNonNullString()
    }
}
