/*
 * Immutable record tying an asset code and model to a terminal, with a display-ready approval
 * status; requestId accepts any type.
 */
package com.biz.crm.ui.device.bean

data class ReturnListBean (
    val approvalStatusStr: String,
    val assetCode: String,
    val model: String,
    val requestId: Any,
    val terminalAddress: String,
    val terminalName: String,
    val terminalCode: String
)
