package com.biz.crm.entity

/**
 * 登录成功的用户
 */
data class LoginUser(var message: String? = null,
                     var id: Int? = 0,
                     var fullname: String? = "",
                     var username: String? = "",
                     var phone: String? = "",//电话
                     var roles: List<String>? = listOf(),//用户角色
                     var orgIds: List<String>? = listOf(),
                     var posts: List<String>? = listOf(),
)
