/*
 * Pairs a total count with one paged block of TaskEntity items.
 */
package com.biz.crm.entity

import com.biz.http.BasePaging

class TaskListEntity(
        val total: Int,
        val pageInfo: BasePaging<TaskEntity>
)
