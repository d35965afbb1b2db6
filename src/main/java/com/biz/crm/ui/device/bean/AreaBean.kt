/*
 * Pairs an area code with its name, and shows the name as the Selectable item text through
 * nonNullString.
 */
package com.biz.crm.ui.device.bean

import com.biz.crm.ext.nonNullString
import com.biz.entity.Selectable

data class AreaBean(
    var code: String,
    var name: String
) : Selectable {

    /**
     * 列表显示的文本内容
     */
    override fun getItem(): String = name.nonNullString
}
