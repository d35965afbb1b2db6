/*
 * Holds a product's name, code and level, plus a mutable selection flag.
 */
package com.biz.crm.event

data class ProductTierEntity(val productName:String?="",val productCode: String?="",val productLevel:String?="",var select: Boolean=false)
