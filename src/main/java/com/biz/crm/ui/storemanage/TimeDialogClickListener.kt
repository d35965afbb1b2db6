/*
 * After checkModify allows it, a click marks this row as the fragment's current row and opens the
 * time dialog, which then acts on this row.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreAddParamEntity

class TimeDialogClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity

) : View.OnClickListener {

    override fun onClick(view: View?) {
        converter.fragment.checkModify(item) {
            converter.fragment.currentStoreAddParamEntity = item
            converter.fragment.showTimeDialog()
        }
    }
}
