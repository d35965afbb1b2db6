/*
 * Holds a project's numeric id, name, brand and izPlanTerminal value, all non-null.
 */
package com.biz.crm.entity

data class ProjectDetail(
    var id: Int,
    var projectName: String,
    var brand: String,
    var izPlanTerminal: String
)
