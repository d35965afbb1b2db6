/*
 * Pairs a finished flag with a code string, and both are required.
 */
package com.biz.crm.entity

data class ImpactStateEntity(var isfinish:Boolean,var code:String)
