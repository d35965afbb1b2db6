package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.config.Global
import com.biz.crm.entity.StoreAddParamEntity

/**
 * Makes the row current and asks for the customers of the user's main position; the customer list
 * observer then fills the row.
 */
class CustomerClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity

) : View.OnClickListener {

    override fun onClick(view: View?) {
        converter.fragment.checkModify(item) {
            converter.fragment.currentStoreAddParamEntity = item
            converter.fragment.showProgressView()
            converter.fragment.mViewModel.getCustomerList(Global.user?.positionVos?.firstOrNull {
                it.isMain == 0
            }?.id ?: "")
        }
    }
}
