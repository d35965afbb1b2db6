/*
 * Holds a school's name and code; both are nullable and default to empty.
 */
package com.biz.crm.entity

class SchoolListEntity(
        val schoolName: String? = "",
        val schoolCode: String? = ""
) {
}
