/*
 * Click handler that sets the fragment's currentChoose to 0, shows the progress view, then calls
 * findChildrenBusinessAreaList with 1 and no code.
 */
package com.biz.crm.ui.storemanage

import android.view.View

import com.biz.crm.entity.StoreListEntity

class TopAreaClickListener(private val entity: StoreListEntity,
                           private val binder: StoreEntityObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        binder.fragment.currentChoose = 0
        binder.fragment.showProgressView()
        binder.fragment.findChildrenBusinessAreaList(1)
    }
}
