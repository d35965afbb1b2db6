/*
 * Holds an optional key and value for single-column lists.
 */
package com.biz.crm.entity

/**
 * 用于单列的列表 类似  字典值
 */
class KeyValueEntity(val key: String? = "", val value: String? = "") {

    fun getVal(): String {
        value?.let {
            return it
        }
        // A null value yields an empty string, so callers never get null.
        return ""
    }
}
