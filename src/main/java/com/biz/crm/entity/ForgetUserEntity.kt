/*
 * Mutable user record: the id defaults to zero, and the name and phone fields default to empty
 * strings.
 */
package com.biz.crm.entity

data class ForgetUserEntity(
    var id: Int? = 0,
    var fullname: String? = "",
    var username: String? = "",
    var phone: String? = ""
)
