/*
 * Click handler that sets currentChoose to 3, shows progress, and calls
 * findChildrenBusinessAreaList with 4. It passes the current entity's areaCode, or an empty string
 * when either is null.
 */
package com.biz.crm.ui.storemanage

import android.view.View

import com.biz.crm.entity.StoreListEntity

class AreaClickListener(private val entity: StoreListEntity,
                        private val binder: StoreEntityObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        binder.fragment.currentChoose = 3
        binder.fragment.showProgressView()
        binder.fragment.findChildrenBusinessAreaList(4, binder.fragment.currentStoreListEntity?.areaCode ?: "")
    }
}
