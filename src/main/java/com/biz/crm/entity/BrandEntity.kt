/*
 * Holds a mutable product code and name, and either one may be null.
 */
package com.biz.crm.entity

class BrandEntity(
    var productCode: String?,
    var productName: String?
)
