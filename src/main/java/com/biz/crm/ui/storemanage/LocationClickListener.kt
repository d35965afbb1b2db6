/*
 * Passes any tap on to the fragment's getLocation; the clicked view is not read.
 */
package com.biz.crm.ui.storemanage

import android.view.View

class LocationClickListener(private val fragment: StoreManageEditNewFragment): View.OnClickListener {
    override fun onClick(it: View?) {
        fragment.getLocation()
    }
}
