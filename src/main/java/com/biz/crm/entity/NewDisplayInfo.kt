/*
 * Holds a mutable title paired with a mutable list of ProjectDetail entries.
 */
package com.biz.crm.entity

data class NewDisplayInfo(
    var title:String,
    var projectList: MutableList<ProjectDetail>
)
