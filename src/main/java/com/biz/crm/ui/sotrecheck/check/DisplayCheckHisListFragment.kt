/*
 * Lists the display-check history for one store, with a name search and filters on activity type
 * and submission window. search() turns the selected filter tags into request arguments for the
 * view model. The paged result it returns is observed here, stripped of free entries and handed to
 * the list. Each row is rendered and opened by DisplayCheckHisItemConverter, which reads storeId
 * from this fragment.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.DispalyCheckHisEntity
import com.biz.http.BasePaging

/**
 * 陈列检查历史列表
 *
 */
class DisplayCheckHisListFragment : BaseLazySearchFilterListFragment<DisplayCheckViewModel>() {

    /**
     * Read from the launching intent in initView, and forwarded by the row converter to the detail
     * screens.
     */
    var storeId: String? = null
    /**
     * Kept across searches: once set, a filter value is reused until a later tag for the same
     * filter replaces it.
     */
    private var actDescType: String? = null
    private var dealTime: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DisplayCheckViewModel::class.java)
    }

    override fun initView() {
        setTitle("陈列检查")
        mSearchEd.hint = "请输入活动名称搜索"
        storeId = intent?.getStringExtra("storeId")
        mAdapter = CommonAdapter(R.layout.item_line3, DisplayCheckHisItemConverter(this))
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()

        mViewModel.storeDisplayCheckHisPage.observe(this, Observer<BasePaging<DispalyCheckHisEntity>?> {
            // Rows whose actDescType is "free" are dropped, and load-more is switched off, so only
            // the returned page is shown.
            handlePageData(it?.list?.filter { "free" != it.actDescType })
            mSuperRefreshManager.setEnableLoadMore(false)
            mSuperRefreshManager.finishLoadMore()
            mSuperRefreshManager.finishRefresh()
            this@DisplayCheckHisListFragment.dismissProgressView()
            this@DisplayCheckHisListFragment.setHasLoaded(true)
        })
        mSuperRefreshManager.autoRefresh()
    }

    override fun initFilter() {
        super.initFilter()
        this.filters.clear()
        val sonMap = HashMap<String, Any>()
        sonMap["费用"] = "FY"
        sonMap["活动"] = "ZX"
        sonMap["免费陈列"] = "MF"
        this.filters["活动类型"] = sonMap
        val timeMap = HashMap<String, Any>()
        timeMap["近90天"] = 90
        timeMap["近30天"] = 30
        timeMap["近7天"] = 7
        timeMap["近3天"] = 3
        this.filters["提交日期"] = timeMap
    }

    override fun search() {
        super.search()
        if (tagFilter.containsKey("活动类型")) {
            val typeObj = tagFilter["活动类型"]
            if (typeObj is String) {
                actDescType = typeObj
            }
        }
        if (tagFilter.containsKey("提交日期")) {
            val day = tagFilter["提交日期"]
            if (day is Int) {
                // For example, choosing the 7-day option becomes the string "7".
                dealTime = day.toString() + ""
            }

        }
        // Any value that is missing is sent as an empty string.
        mViewModel.getActHisList(storeId ?: "", searchKey
                ?: "", actDescType ?: "", dealTime ?: "", currentPage)
    }

    override fun lazyLoad() {
    }

    override fun onToolbarRightClicked() {

    }
}
