/*
 * Click handler that sets currentChoose to 1, shows progress, and calls
 * findChildrenBusinessAreaList with 2. It passes the current entity's provinceCode, or an empty
 * string when the entity or the code is null.
 */
package com.biz.crm.ui.storemanage

import android.view.View

import com.biz.crm.entity.StoreListEntity

class ProvinceClickListener(private val entity: StoreListEntity,
                            private val binder: StoreEntityObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        binder.fragment.currentChoose = 1
        binder.fragment.showProgressView()
        binder.fragment.findChildrenBusinessAreaList(2, binder.fragment.currentStoreListEntity?.provinceCode ?: "")
    }
}
