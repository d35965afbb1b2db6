/*
 * Wraps a total string and a nullable list of display agreements.
 */
package com.biz.crm.entity

class DisplayPage(val total: String? = "",
                  val list: MutableList<DisplayAgreementEntity>? = null)
