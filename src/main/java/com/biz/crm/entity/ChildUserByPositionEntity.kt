package com.biz.crm.entity

/**
 * 根据下级职位获取的员工数据
 */
data class ChildUserByPositionEntity(
    /**
     * 员工姓名
     */
    val fullName: String? = "",

    /**
     * 员工编号
     */
    val userId: String? = "",

    /**
     * 职位编号
     */
    var positionId: String? = "",

    /**
     * 职位名称
     */
    var positionName: String? = "",

    /**
     * 组织编码
     */
    var orgId: String? = "",
)
