/*
 * Carries an optional approval type string as an event payload.
 */
package com.biz.crm.event

data class ApprovalTypeEvent(val type: String?)
