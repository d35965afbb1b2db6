/*
 * Holds an area name and id, each nullable and defaulting to an empty string.
 */
package com.biz.crm.entity

class AreaEntity(val name: String? = "", val id: String? = "")
