/*
 * A data class pairing a chat picture string with its id.
 */
package com.biz.crm.entity

data class DistributionChatEntity(
    var chatPic: String,
    var id: String
)
