/*
 * Shows a paged list of past store impact records filtered by an optional date range, and opens
 * the detail screen when a record is tapped. initView binds the row adapter, the tap handler and
 * the live-data observer, then starts a refresh. search sends the formatted dates with the current
 * page, and results come back through impactHistoryLiveData to handlePageData.
 */
package com.biz.crm.ui.storeimpact

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazySearchTimeListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ImpactHistoryEntity
import com.biz.crm.entity.ImpactHistoryReq
import com.biz.crm.viewholder.SpaceItemDecoration
import com.biz.util.IntentBuilder
import com.biz.util.TimeUtil
import com.biz.util.Utils

class ImpactStoreHistoryFragment : BaseLazySearchTimeListFragment<StoreImpactViewModel>() {

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreImpactViewModel::class.java)
    }

    override fun lazyLoad() {
    }

    override fun initView() {
        setTitle("门店冲击历史")

        mAdapter = CommonAdapter<ImpactHistoryEntity>(R.layout.item_impact_store_history) { helper, entity ->
            helper.setText(R.id.tv_title, entity.name)
            helper.setText(R.id.tv_text1, entity.impactMen)
            helper.setText(R.id.tv_text2, entity.followMen)
            helper.setText(R.id.tv_text3, entity.impactDate)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val entity = mAdapter.getItem(position) as ImpactHistoryEntity
            IntentBuilder.Builder()
                .putExtra("KEY_ID", entity.impactId)
                .putExtra("KEY_CODE", entity.code)
                .putExtra("KEY_TYPE", entity.impactStatus)
                .putExtra("KEY_NAME", entity.name)
                .putExtra("KEY_PARAMS1", entity.terminalType)
                .startParentActivity(requireActivity(), ImpactStoreFragment::class.java)
        }

        mViewModel.impactHistoryLiveData.observe(this, Observer {
            // Null emissions are dropped, so handlePageData only ever receives a loaded result.
            if (it == null)return@Observer
            handlePageData(it)
        })

        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.recyclerView.addItemDecoration(SpaceItemDecoration(Utils.dip2px(requireContext(), 8F)))
        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {
        // A missing start or end date is sent as null, not formatted; set dates are sent as
        // day-only yyyy-MM-dd strings.
        mViewModel.impactHistory(ImpactHistoryReq(
            startDate?.let { TimeUtil.format(it, "yyyy-MM-dd") },
            endDate?.let { TimeUtil.format(it, "yyyy-MM-dd") }
        ), currentPage)

    }


}
