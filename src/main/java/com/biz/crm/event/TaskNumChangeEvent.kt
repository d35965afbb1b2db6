/*
 * Carries one read-only Int, num, which is zero when the constructor gets no argument.
 */
package com.biz.crm.event

class TaskNumChangeEvent(val num: Int = 0)
