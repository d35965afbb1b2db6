/*
 * Holds one inspection record tied to a visit, with photo, result, completion flag, position and
 * org codes and audit fields; only the photo and result may be null.
 */
package com.biz.crm.entity

/**
 * id is the only var, so it can be reassigned after construction while every other field stays
 * fixed.
 */
data class BusyCheckEntity(
    /**
     * 巡检拍照照片地址
     */
    val checkPic: String?,

    /**
     * 巡检结果
     */
    val checkResult: String?,

    /**
     * 创建人
     */
    val createBy: String,

    /**
     * 创建日期
     */
    val createDate: String,

    /**
     * 创建人名称
     */
    val createName: String,

    /**
     * 唯一id
     */
    var id: String,

    /**
     * 是否完成
     */
    val isComplete: String,

    /**
     * 组织编码
     */
    val orgCode: String,

    /**
     * 职位编码
     */
    val positionCode: String,

    /**
     * 职位名称
     */
    val positionName: String,

    /**
     * 修改人
     */
    val updateBy: String,

    /**
     * 修改时间
     */
    val updateDate: String,

    /**
     * 修改人名称
     */
    val updateName: String,

    /**
     * 拜访id
     */
    val visitId: String,
)
