/*
 * Pairs a material code and name with a quantity held as text.
 */
package com.biz.crm.entity

class ProductUploadFLEntity(
    val flCode: String? = "",        //物料代码
    val flName: String? = "",        //物料名称
    val num: String? = ""
)
