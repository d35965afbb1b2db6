package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity
import com.biz.util.IntentBuilder

/**
 * Opens StoreSystemSelectFragment when tapped.
 */
class SystemSelectClickListener(private val entity: StoreListEntity, private val fragment: StoreManageEditNewFragment): View.OnClickListener {
    override fun onClick(it: View?) {
        // Started with request code 100. requireActivity throws IllegalStateException if the
        // fragment is not attached.
        IntentBuilder().startParentActivity(fragment.requireActivity(), StoreSystemSelectFragment::class.java, 100)
    }
}
