/*
 * Hosts two tabs, a terminal list and an AiCheckListFragment without terminal extras, and a
 * toolbar action that opens the check history.
 */
package com.biz.crm.ui.ai

import com.biz.base.BaseTabFragment
import com.biz.util.IntentBuilder

class AiCheckTabFragment : BaseTabFragment() {

    override fun initPage() {
        setTitle("Ai检核")
        // Titles and fragments are paired by index, so they must be added in step.
        mTitles.add("门店")
        mFragments.add(AiStoreListFragment.newInstance())
        mTitles.add("非门店")
        mFragments.add(AiCheckListFragment.newInstance())
        setToolbarRightText("历史")
    }

    override fun onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(activity,AiCheckHistoryListFragment::class.java)
    }
}
