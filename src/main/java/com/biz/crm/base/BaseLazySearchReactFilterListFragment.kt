/*
 * Shows the filter panel and keeps exactly one filter fragment in the filter frame holder,
 * resetting the existing one on later calls instead of adding another.
 */
package com.biz.crm.base

import android.view.View
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.BaseViewModel
import com.biz.crm.R

abstract class BaseLazySearchReactFilterListFragment<Q : BaseViewModel> : BaseLazySearchFilterListFragment<Q>() {

    protected fun addReactFragment() {
        filter.visibility = View.VISIBLE
        // The lookup uses the same class-simple-name tag as the add below, so a second call finds
        // the first instance.
        val fragment = fragmentManager?.findFragmentByTag(ReactFilterFragment::class.java.simpleName)
        if (fragment != null) {
            if(fragment is ReactFilterFragment) {
                fragment.reset()
            }
        } else {
            fragmentManager
                ?.beginTransaction()
                ?.add(R.id.filter_frame_holder, ReactFilterFragment(), ReactFilterFragment::class.java.simpleName)
                ?.commitAllowingStateLoss()
        }
    }
}
