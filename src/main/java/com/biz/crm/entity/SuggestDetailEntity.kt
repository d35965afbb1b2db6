/*
 * Adds images and a reply to a suggestion; the inherited fields keep their defaults.
 */
package com.biz.crm.entity

class SuggestDetailEntity(val imgList: List<ImageEntity>?, val replyContent: String? = "") : SuggestListEntity()
