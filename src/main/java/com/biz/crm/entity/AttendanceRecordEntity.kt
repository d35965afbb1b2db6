/*
 * Declares AttendanceRecordEntity, an empty class with no properties or methods.
 */
package com.biz.crm.entity

class AttendanceRecordEntity
