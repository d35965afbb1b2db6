/*
 * Click handler that sets currentChoose to 2, shows progress, and calls
 * findChildrenBusinessAreaList with 3. It passes the current entity's cityCode, or an empty string
 * when either is null.
 */
package com.biz.crm.ui.storemanage

import android.view.View

import com.biz.crm.entity.StoreListEntity

class CityClickListener(private val entity: StoreListEntity,
                        private val binder: StoreEntityObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        binder.fragment.currentChoose = 2
        binder.fragment.showProgressView()
        binder.fragment.findChildrenBusinessAreaList(3, binder.fragment.currentStoreListEntity?.cityCode ?: "")
    }
}
