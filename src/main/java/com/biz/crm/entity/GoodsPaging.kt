/*
 * Holds one page of product results with the total count.
 */
package com.biz.crm.entity

class GoodsPaging(val total: String? ="", //	总数	字符串
                  val list: List<ProductListEntity>?=null// 列表
)
