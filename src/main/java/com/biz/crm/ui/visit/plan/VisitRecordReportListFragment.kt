/*
 * Shows store visit records as a searchable, paged list. The view model is attached in onAttach.
 * initView then binds each VisitRecordEntity into a row and opens a detail screen when a row is
 * tapped. search() asks the view model for a page, and the result comes back through the
 * visitRecordPage LiveData into handlePageData. initViewModel must run before initView or search,
 * because both dereference mViewModel with !!.
 */
package com.biz.crm.ui.visit.plan

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.VisitRecordEntity
import com.biz.crm.ui.visit.VisitViewModel
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 拜访记录报表
 * */
class VisitRecordReportListFragment : BaseLazySearchListFragment<VisitViewModel>() {
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Creating the view model here means it exists before initView and search read mViewModel.
        initViewModel(VisitViewModel::class.java)
    }

    override fun initView() {
        setTitle("门店拜访记录表")
        mSearchEd.hint = "输入门店名称"
        val recyclerView = mSuperRefreshManager.recyclerView
        mAdapter =
                CommonAdapter(
                    R.layout.item_customer_visit_record_layout,
                    object : CommonAdapter.OnItemConvertable<VisitRecordEntity> {
                        override fun convert(
                            helper: BaseViewHolder,
                            item: VisitRecordEntity
                        ) {
                            // Each row pairs fixed labels with values from the entity: store name,
                            // monthly visit count, channel and address.
                            helper
                                .setText(com.biz.sfa.xpp.R.id.text_line_1_left, item.clientName)
                                .setText(com.biz.sfa.xpp.R.id.text_line_2_left, "当月拜访次数")
                                .setText(
                                    com.biz.sfa.xpp.R.id.text_line_2_right,
                                    item.monthVisitFrequency
                                )
                                .setText(R.id.text_line_3_left, "渠道")
                                .setText(R.id.text_line_3_right, item.channel)
                                .setText(R.id.text_line_4_left, "地址")
                                .setText(R.id.text_line_4_right, item.address)
                            // A tap opens VisitRecordReportDetailFragment inside a parent activity
                            // and passes the whole row entity under "KEY_INFO".
                            RxUtil.click(helper.itemView).subscribe {
                                //跳转详情
                                IntentBuilder.Builder()
                                    .putExtra("KEY_INFO", item)
                                    .startParentActivity(
                                        activity,
                                        VisitRecordReportDetailFragment::class.java
                                    )
                            }
                        }

                    }
                    )
        recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.autoRefresh()
        // The fragment is the lifecycle owner, so page results reach handlePageData only while the
        // fragment is active.
        mViewModel!!.visitRecordPage.observe(
            this@VisitRecordReportListFragment,
            Observer { pagin -> handlePageData(pagin) })
    }

    override fun lazyLoad() {
    }

    override fun search() {
        super.search()
        // The query uses currentPage and searchKey as they stand after the base search() has run.
        mViewModel!!.queryVisitedInfo(currentPage, searchKey)
    }

}
