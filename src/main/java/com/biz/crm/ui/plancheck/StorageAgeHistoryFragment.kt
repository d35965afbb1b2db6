/*
 * Shows a paged list of past check records and picks its title from the isDistributor intent
 * extra. search sends the date range, current page and clientCode to StorageAgeHistoryViewModel,
 * and its LiveData result goes to handlePageData. Tapping a row opens StorageAgeDetailFragment for
 * that record.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazy2DateSearchListFragment
import com.biz.crm.entity.HistoryListEntity
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder

class StorageAgeHistoryFragment : BaseLazy2DateSearchListFragment<StorageAgeHistoryViewModel>() {

    override fun onAttach(context: Context) {
        // The view model is built on attach, because initView and search both read mViewModel.
        super.onAttach(context)
        initViewModel(StorageAgeHistoryViewModel::class.java)
    }

    override fun initView() {
        // A missing intent or extra counts as false.
        if (intent?.getBooleanExtra("isDistributor", false) == true) {
            setTitle("产品盘点")
        } else {
            setTitle("库存货龄")
        }
        setShowSearchLayout(false)
        CommonAdapter<HistoryListEntity>(R.layout.item_storage_age_history_fragment, object : CommonAdapter.OnItemConvertable<HistoryListEntity> {
            override fun convert(helper: BaseViewHolder, item: HistoryListEntity) {
                helper.setText(R.id.itemStorageAgeHistoryTvTitle, item.createName)
                        .setText(R.id.itemStorageAgeHistoryTvCount, "数量统计(箱):${item.boxNum}")
                        .setText(R.id.itemStorageAgeHistoryTvTime, "盘点时间:${item.createDate}")
                // Each row gets its own click subscription, which passes the record id as KEY_ID
                // to the detail screen.
                RxUtil.click(helper.itemView)
                        .subscribe {
                            IntentBuilder()
                                    .putExtra("KEY_ID", item.id)
                                    .startParentActivity(requireActivity(), StorageAgeDetailFragment::class.java)
                        }
            }
        })
                .apply {
                    // mAdapter is kept so the observer below can count the rows already loaded.
                    mAdapter = this
                    mSuperRefreshManager.recyclerView.adapter = this
                }
        mSuperRefreshManager.addDefaultItemDecoration()

        mViewModel.historyListLiveData.observe(this, Observer {
            // The rows kept (none on page 1) plus the new page are counted. With 20 rows loaded and
            // a total of 35, more pages remain; at 35 rows they don't. A null response or total
            // counts as 0, which ends paging.
            handlePageData(it?.list, (if (currentPage == 1) 0 else mAdapter.data.size) + (it?.list?.size ?: 0) < (it?.total?.toInt() ?: 0))
        })
        mSuperRefreshManager.autoRefresh()
    }

    override fun lazyLoad() {
    }

    override fun search() {
        // Null dates become empty strings, and a missing clientCode is passed on as null.
        mViewModel.findDataHistoryList(startTime
                ?: "", endTime
                ?: "", currentPage, intent?.getStringExtra("clientCode"))
    }
}
