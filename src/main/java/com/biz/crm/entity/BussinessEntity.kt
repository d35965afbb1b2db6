/*
 * A selectable business entry where only isSelect can change after construction.
 */
package com.biz.crm.entity

import com.biz.crm.ext.getNonNullString
import com.biz.entity.Selectable

data class BussinessEntity(
        val areaLevel: Int,
        val code: String,
        val name: String,
        var isSelect:Boolean) :Selectable {
        /**
         * Display text for Selectable comes from name through getNonNullString.
         */
        override fun getItem(): String {
                return name.getNonNullString()
        }

}
