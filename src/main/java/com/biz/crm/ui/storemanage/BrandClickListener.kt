package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreAddParamEntity
import com.blankj.utilcode.util.ToastUtils

/**
 * Brands belong to the row's customer, so the row must have one; the row is made current and the
 * brand observer fills its storeBrandList.
 */
class BrandClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity

) : View.OnClickListener {

    override fun onClick(view: View?) {
        converter.fragment.checkModify(item) {
            val customerId = item.customerId
            if (customerId.isNullOrEmpty()) {
                ToastUtils.showLong("请先选择经销商")
                return
            }
            converter.fragment.currentStoreAddParamEntity = item
            converter.fragment.showProgressView()
            converter.fragment.mViewModel.getBrandInfo(customerId)
        }
    }
}
