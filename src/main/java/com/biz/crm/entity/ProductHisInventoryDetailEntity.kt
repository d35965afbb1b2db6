/*
 * Header of a past product inventory record, with its item rows in list.
 */
package com.biz.crm.entity

class ProductHisInventoryDetailEntity(
        var id: String? = "",
        var cliendName: String? = "",
        var createDate: String? = "",
        var createName: String? = "",
        var list: List<ProductHisInventoryItemEntity>?)
