/*
 * Holds a titled list of product tier entries; both fields default to empty.
 */
package com.biz.crm.entity

import com.biz.crm.event.ProductTierEntity

data class ReactFilterEntity(
        var title: String? = "",
        var data: List<ProductTierEntity>? = arrayListOf()
)
