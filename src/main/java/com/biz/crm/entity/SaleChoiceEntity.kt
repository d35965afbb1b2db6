/*
 * Wraps one dictionary entry as a Selectable choice, and its dictValue is the label shown.
 */
package com.biz.crm.entity

import com.biz.crm.ext.getNonNullString
import com.biz.entity.Selectable

class SaleChoiceEntity(
    val id: String? = "",
    val dictCode: String = "",
    val dictValue: String? = "",
    val dictDesc: String? = "",
    val dictTypeCode: String? = "",
    val dictTypeId: String? = ""
) : Selectable {

    override fun getItem(): String = dictValue.getNonNullString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SaleChoiceEntity

        // Equality compares only id, so entries with the same id but different codes or values
        // count as equal, and two null ids match.
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which keeps hashing consistent with equals when both ids are
        // null.
        return id?.hashCode() ?: 0
    }


}
