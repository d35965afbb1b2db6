/*
 * Holds one product row and can copy it into a SkuNewListEntity.
 */
package com.biz.crm.entity

class ProductItemEntity(
    var id: String? = null,
    var productInfoCode: String? = null,
    var productInfoName: String? = null,
    var num: String? = null,
    var productionTime: String? = null,
    var productCode: String? = null
) {
    /**
     * Reads from the argument, not from this instance; the row id fills both id and productId,
     * while num and productionTime are not copied.
     */
    fun convertToSkuNewListEntity(productItemEntity: ProductItemEntity): SkuNewListEntity {
        val skuNewListEntity = SkuNewListEntity()
        skuNewListEntity.id = productItemEntity.id
        skuNewListEntity.productId = productItemEntity.id
        skuNewListEntity.productCode = productItemEntity.productCode
        skuNewListEntity.productInfoCode = productItemEntity.productInfoCode
        skuNewListEntity.productInfoName = productItemEntity.productInfoName;
        return skuNewListEntity
    }
}
