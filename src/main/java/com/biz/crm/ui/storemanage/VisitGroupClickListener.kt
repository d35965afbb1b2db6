/*
 * After checkModify allows it, a click marks this row current, shows progress and asks the view
 * model for the visit group list.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreAddParamEntity

class VisitGroupClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity

) : View.OnClickListener {

    override fun onClick(view: View?) {
        converter.fragment.checkModify(item) {
            converter.fragment.currentStoreAddParamEntity = item
            converter.fragment.showProgressView()
            converter.fragment.mViewModel.findVisitGroupList()
        }
    }
}
