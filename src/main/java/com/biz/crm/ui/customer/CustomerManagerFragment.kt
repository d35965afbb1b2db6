/*
 * Builds the customer management config screen, adding one "客户列表" entry through WorkViewHolder
 * into mLinearLayout.
 */
package com.biz.crm.ui.customer

import android.view.View
import android.view.ViewGroup
import com.biz.base.BaseConfigFragment
import com.biz.crm.viewholder.WorkViewHolder

class CustomerManagerFragment : BaseConfigFragment<CustomerViewModel>() {
    override fun initView(mView: View) {

        WorkViewHolder.createView(mLinearLayout as ViewGroup)
                .setTitle("客户列表")
                .addClickedAction { _ ->

                }

    }
}
