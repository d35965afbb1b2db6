/*
 * Describes a sales person by code, name and position, with a local flag marking whether the
 * person is chosen when several can be selected.
 */
package com.biz.crm.entity

data class SaleUserEntity(
        /**
         * 销售人员编码
         */
        var saleUserCode: String? = null,
        /**
         * 销售人员姓名
         */
        var saleUserName: String? = null,
        /**
         * 销售人员角色
         */
        var saleUserPosCode: String? = null,
        /**
         * 销售人员角色
         */
        var saleUserPosName: String? = null,
        /** 是否选中，本地使用（多选状态下使用）
         **/
        var flag: Boolean = false
)
