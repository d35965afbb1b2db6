/*
 * Declares an empty class whose instances hold no state at all.
 */
package com.biz.crm.event

class VisitInEvent
