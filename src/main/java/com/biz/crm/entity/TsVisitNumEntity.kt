/*
 * Holds day, month and leader visit and order counts as strings, with nothing derived from them.
 */
package com.biz.crm.entity

/**
 * All fields are nullable and default to an empty string, so an absent count can arrive as either
 * null or empty.
 */
data class TsVisitNumEntity(
    val visitNum: String? = "",
    val visitedNum: String? = "",
    val orderedNum: String? = "",
    val visitMonthNum: String? = "",
    val visitedMonthNum: String? = "",
    val orderedMonthNum: String? = "",
    val todayWeek: String? = "",
    val leaderMonthNum: String? = "",
    val leaderDayNum: String? = "",
)
