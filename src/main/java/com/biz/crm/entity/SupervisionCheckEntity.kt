/*
 * Holds three nullable lists of key-to-rows maps, where each row maps strings to strings.
 */
package com.biz.crm.entity

data class SupervisionCheckEntity(
    val sameAndSelects: List<Map<String, List<Map<String, String>>>>?,
    val orSelects: List<Map<String, List<Map<String, String>>>>?,
    val andSelects: List<Map<String, List<Map<String, String>>>>?
)
