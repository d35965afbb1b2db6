/*
 * After checkModify allows it, a click marks this row current, shows progress and requests the
 * supplier list with the row's customerId and customerCode, read back through the just-set current
 * row.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreAddParamEntity

class SupplierListClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity

) : View.OnClickListener {

    override fun onClick(view: View?) {
        converter.fragment.checkModify(item) {
            converter.fragment.currentStoreAddParamEntity = item
            converter.fragment.showProgressView()
            converter.fragment.mViewModel.getSupplierList(
                converter.fragment.currentStoreAddParamEntity?.customerId,
                converter.fragment.currentStoreAddParamEntity?.customerCode
            )
        }
    }
}
