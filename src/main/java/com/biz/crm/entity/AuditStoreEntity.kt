/*
 * Wraps an optional item of any type with an optional approval record; both are null by default.
 */
package com.biz.crm.entity

class AuditStoreEntity<T>(
    val obj: T? = null,
    val approvalRecord: LeaveOrTravelEntity? = null
)
