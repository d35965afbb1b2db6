/*
 * Read-only check item with an optional title and key, plus finish and backlog flags.
 */
package com.biz.crm.entity

/**
 * As a plain class rather than a data class, it compares by identity and gets no copy method.
 */
class PlanCheckMatterEntity(
        val title:String? = "",
        val isFinish:Boolean = false,
        val key:String? = "",
        val isBackLog:Boolean = false
)
