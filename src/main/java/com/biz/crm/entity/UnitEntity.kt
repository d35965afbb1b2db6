/*
 * Holds one unit record linked to a material and exposes its unit name through Selectable.
 */
package com.biz.crm.entity

import com.biz.crm.ext.getNonNullString
import com.biz.entity.Selectable

/**
 * This is a plain class rather than a data class, so equality and hashing go by identity.
 */
class UnitEntity(
    val unitName: String? = "",
    val id: String? = "",
    val materialCode: String? = "",
    val materialName: String? = "",
    val ratio: String? = "",
    val state: String? = "",
    val unitCode: String? = "",
) : Selectable {
    /**
     * Always non-null, because getNonNullString turns a possibly null unitName into a String.
     */
    override fun getItem(): String = unitName.getNonNullString()

}
