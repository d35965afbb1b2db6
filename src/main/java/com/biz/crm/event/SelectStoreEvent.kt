/*
 * Pairs a source string with an order entity in one event.
 */
package com.biz.crm.event

import com.biz.crm.entity.PlaceOrderEntity

data class SelectStoreEvent(var from:String, var client: PlaceOrderEntity)
