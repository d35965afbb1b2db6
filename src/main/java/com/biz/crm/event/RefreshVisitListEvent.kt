/*
 * Defines an empty class, and its empty parentheses declare the same no-argument constructor that
 * omitting them would give.
 */
package com.biz.crm.event

class RefreshVisitListEvent()
