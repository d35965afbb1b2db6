/*
 * Builds a two-tab page, appending titles and fragments to inherited lists in matching order.
 */
package com.biz.crm.ui.ordermanage

import com.biz.base.BaseTabFragment

class OrderManageAddTabFragment : BaseTabFragment() {
    override fun initPage() {
        mTitles.add("门店")
        mTitles.add("经销商")
        // Fragments follow the title order above: store first, then dealer.
        mFragments.add(OrderManageAddFragment.newInstance())
        mFragments.add(OrderManageDealerAddFragment.newInstance())
    }
}
