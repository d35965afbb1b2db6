/*
 * Fills a search field from the entry picked in the filter popup. The popup's currentType decides
 * the target. For "customer" the name field gets customerName; for any other type the project
 * field gets fullname.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.EditText
import com.biz.crm.R
import com.biz.crm.entity.FilterEntity
import com.biz.crm.view.FilterPopupWindow

/**
 * 过滤条件
 */
internal class CheckSelectFragmentPopupWindow2ApplyLambda1(private val window: FilterPopupWindow, private val outer: CheckSelectFragmentPopupWindow2) : (FilterEntity) -> Unit {
    override fun invoke(it: FilterEntity) {
        if (window.currentType == "customer") {
            outer.fragment.view!!.findViewById<EditText>(R.id.checkSelectEtName)?.let { editText ->
                editText.setText(it.customerName)
                // The cursor moves to the end of the inserted text. A null name puts it at 0.
                editText.setSelection(it.customerName?.length ?: 0)
            }
        } else {
            outer.fragment.view!!.findViewById<EditText>(R.id.checkSelectEtProject)?.let { editText ->
                editText.setText(it.fullname)
                // The same end-of-text rule applies here, using fullname's length.
                editText.setSelection(it.fullname?.length ?: 0)
            }
        }
    }

}
