/*
 * Describes a feedback entry and turns its numeric status and type codes into display labels.
 */
package com.biz.crm.entity

open class SuggestListEntity(
    val feedbackName: String? = "",
    val title: String? = "",//建议主题
    val feedbackContent: String? = "",
    val feedbackTime: String? = "",
    val handleStatus: Int = 0,
    val feedbackType: Int = 0,
    val id: Long = 0L
) {
    /**
     * Maps status codes 0, 1 and 2 to three labels; any other code gives an empty string.
     */
    val handleStatusDesc: String
        get() = when (handleStatus) {
            0 -> "未查看"
            1 -> "已查看"
            2 -> "已回复"
            else -> ""
        }
    /**
     * Codes 1 and 2 get their own labels, and every other code, including the default 0, gets the
     * fallback label.
     */
    val feedbackTypeDesc: String
        get() = when (feedbackType) {
            1 -> "建议"
            2 -> "投诉"
            else -> "其他"
        }
}
