/*
 * Carries one dictionary item with an optional count; selection lists show its dictValue.
 */
package com.biz.crm.entity

import com.biz.entity.Selectable

/**
 * 商品类目
 */
data class ItemSku(
    var num: String?,
    val dictCode: String,
    val dictDesc: String,
    val dictValue: String
): Selectable {
    override fun getItem(): String {
        return this.dictValue;
    }
}
