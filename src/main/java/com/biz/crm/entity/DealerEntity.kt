/*
 * Carries one dealer's code, name, contact person, phone and address, each of which may be null.
 */
package com.biz.crm.entity

data class DealerEntity(val id: String?,
                        val customerCode: String?,
                        val customerName: String?,
                        val linkman: String?,
                        val linkmanPhone: String?,
                        val address: String?
)
