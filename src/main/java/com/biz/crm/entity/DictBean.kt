/*
 * Immutable dictionary entry whose selectable item text is always its dictValue.
 */
package com.biz.crm.entity

import com.biz.entity.Selectable

data class DictBean(
    val dictCode: String,
    val dictDesc: String,
    val dictValue: String
) : Selectable {
    override fun getItem(): String {
        return dictValue
    }
}
