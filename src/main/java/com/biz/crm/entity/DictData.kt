/*
 * Mutable dictionary entry with all fields nullable, including orderNum held as text.
 */
package com.biz.crm.entity

class DictData(var dictCode: String?,
               var dictDesc: String?,
               var dictValue: String?,
               var orderNum: String?
)
