/*
 * Shows a fee list filtered by a start date, an end date and a dealer-name search, with the dates
 * defaulting to the first of the current month through today. initView fills the date fields,
 * builds the list adapter, subscribes to the view model's page LiveData and starts a refresh.
 * search sends the current dates, page and keyword to FeeManagerViewModel, and each returned page
 * goes to handlePageData. Tapping a row opens a web detail page that receives that row's fields.
 */
package com.biz.crm.ui.feemanager

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazy2DateSearchListFragment
import com.biz.crm.entity.FeeListEntity
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.util.RxUtil
import com.biz.util.TimeUtil
import com.chad.library.adapter.base.BaseViewHolder
import rx.functions.Action1
import java.util.Calendar

/**
 * 费用管理
 */
class FeeManagerFragment : BaseLazy2DateSearchListFragment<FeeManagerViewModel>() {

    /**
     * Builds the FeeManagerViewModel once the fragment is attached, so that mViewModel exists for
     * initView and search.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(FeeManagerViewModel::class.java)
    }

    override fun initView() {
        setTitle("费用管理")
        setShowSearchLayout(true)

        val calendar = Calendar.getInstance()
        // The end date is today, formatted as yyyy-MM-dd, which is the same pattern used for the
        // start date.
        endTime = TimeUtil.format(calendar.timeInMillis, "yyyy-MM-dd")
        mTvDate2.text = endTime
        calendar[Calendar.MONTH] = calendar[Calendar.MONTH] + 0
        // Moving to day 1 of the same month makes the default range run from the first of this
        // month to today.
        calendar[Calendar.DAY_OF_MONTH] = 1
        startTime = TimeUtil.format(calendar.timeInMillis, "yyyy-MM-dd")
        mTvDate1.text = startTime

        //搜索框
        mSearchEd.hint = "请输入经销商名称"

        mSuperRefreshManager.run {
            // The adapter is also stored in mAdapter, which gives the base list code the adapter
            // that handlePageData fills.
            recyclerView.adapter = CommonAdapter<FeeListEntity>(R.layout.item_fee_manager_fragment, object : CommonAdapter.OnItemConvertable<FeeListEntity> {
                override fun convert(helper: BaseViewHolder, item: FeeListEntity) {
                    helper.apply {
                        setText(R.id.itemFeeFragmentTvTitle, item.costName)
                                .setText(R.id.itemFeeFragmentTvBrand, "经销商:${item.customerName}")
                                .setText(R.id.itemFeeFragmentTvTime, "活动时间:${item.actTime}")
                        // Each tap opens the fee detail URL and passes this row's fields as
                        // parameters. orEmpty turns null fields into empty strings, and timestamp
                        // is the time in milliseconds at the moment of the tap.
                        RxUtil.click(itemView).subscribe(Action1<Any> {
                            X5WebViewActivity.startWebView(
                                    requireActivity(),
                                    getString(R.string.url_feeDetail),
                                    hashMapOf(
                                            "customerName" to item.customerName.orEmpty(),
                                            "costType" to item.costType.orEmpty(),
                                            "costName" to item.costName.orEmpty(),
                                            "actTime" to item.actTime.orEmpty(),
                                            "costCode" to item.costCode.orEmpty(),
                                            "customerCode" to item.customerCode.orEmpty(),
                                            "timestamp" to System.currentTimeMillis()
                                    )
                            )
                        })
                    }
                }
            }).also { mAdapter = it }
        }
        mSuperRefreshManager.addDefaultItemDecoration()

        // The observer is tied to this fragment's lifecycle, so a page is handed to handlePageData
        // only while the fragment is active.
        mViewModel.feeListLiveDataNew.observe(this, Observer { handlePageData(it) })

        mSuperRefreshManager.autoRefresh()
    }

    override fun lazyLoad() {

    }

    override fun search() {
        // A search runs only when both dates are set or both are null. For example, if only the
        // start date is set, the method returns and no request is sent.
        if (null == startTime && null != endTime) return
        if (null != startTime && null == endTime) return
        // Null dates and a null keyword become empty strings, and the keyword is sent as
        // customerName.
        mViewModel.findTsActHeadListNew(startTime.orEmpty(), endTime.orEmpty(), currentPage, searchKey.orEmpty())
    }

}
