/*
 * Holds one mutable String, key, which is required at construction and can be reassigned
 * afterwards.
 */
package com.biz.crm.event

class ApprovalKeyWordsEvent(var key: String)
