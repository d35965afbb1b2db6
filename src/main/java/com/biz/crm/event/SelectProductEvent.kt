/*
 * Wraps a list of product entities in a single event object.
 */
package com.biz.crm.event

import com.biz.crm.entity.ProductListEntity

class SelectProductEvent(var products: List<ProductListEntity>)
