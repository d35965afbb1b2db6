/*
 * Builds a storage screen on the shared config-fragment layout. The view model is bound in
 * onAttach, before initView runs, and initView shows the intent's storeName between two 12-unit
 * spacers.
 */
package com.biz.crm.ui.sotrecheck.storage

import android.content.Context
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder

class StorageFragment : BaseConfigFragment<StorageViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StorageViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        SpaceViewHolder.createView(mLinearLayout, 12f)
        TextViewHolder.createView(mLinearLayout, intent.getStringExtra("storeName"), "")
        SpaceViewHolder.createView(mLinearLayout, 12f)

    }
}
