/*
 * Holds a visit group's id and name, both nullable and defaulting to empty.
 */
package com.biz.crm.entity

class VisitGroupEntity(
    val groupName: String? = "",
    val id: String? = "",
)
