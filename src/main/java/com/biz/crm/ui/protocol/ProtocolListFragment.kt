/*
 * Shows a paged list of protocol records for a date range, filtered by store name and submission
 * status, and opens a detail screen when a row is tapped. initView sets the default dates, binds
 * rows, observes the view model's protocolPage and starts a location query whose callback runs the
 * first page-1 search. search builds the query map from the page, cached coordinates, search text,
 * dates and filter label, then passes it to the view model. Its results come back through
 * protocolPage into handlePageData. A RefreshProtocolEvent also resets to page 1 and searches
 * again.
 */
package com.biz.crm.ui.protocol

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazy2DateSearchListFragment
import com.biz.crm.entity.ProtocolEntity
import com.biz.crm.event.RefreshProtocolEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.TimeUtil
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.visible

import java.util.Calendar

import org.greenrobot.eventbus.Subscribe

class ProtocolListFragment : BaseLazy2DateSearchListFragment<ProtocolViewModel>() {
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The view model is set up here, before initView reads mViewModel to observe and search.
        initViewModel(ProtocolViewModel::class.java)
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        setTitle("协议上传")
        val c = Calendar.getInstance()
        endTime = TimeUtil.format(c.timeInMillis, "yyyy-MM-dd")
        mTvDate2.text = endTime
        // The end date is taken before the day is moved to 1, so the default range runs from the
        // first of the current month to today, e.g. the 1st to the 15th.
        c.set(Calendar.DATE, 1)
        startTime = TimeUtil.format(c.timeInMillis, "yyyy-MM-dd")
        mTvDate1.text = startTime

        mSearchEd.hint = "输入门店名称"
        val recyclerView = mSuperRefreshManager.recyclerView
        mAdapter = CommonAdapter<ProtocolEntity>(R.layout.item_protocol_layout, CommonAdapter.OnItemConvertable { helper, item ->
            val itemView = helper.itemView
            itemView.findViewById<TextView>(R.id.tvStoreCode).text = item.terminalCode
            itemView.findViewById<TextView>(R.id.tvStoreName).text = item.terminalName
            // Only a loadStatus of "1" shows as submitted; any other value, null included, shows
            // as not submitted.
            itemView.findViewById<TextView>(R.id.tvStatus).text = if (TextUtils.equals(item.loadStatus, "1")) "已提交" else "未提交"
            itemView.findViewById<TextView>(R.id.tvDealer).text = item.customerName
            itemView.findViewById<TextView>(R.id.tvBrand).text = item.brandName
            itemView.findViewById<TextView>(R.id.tvTime).text = item.beginDate + "~" + item.endDate
            itemView.findViewById<TextView>(R.id.tvFeeName).text = item.costName
            // Tapping a row opens the detail screen with the row's id and loadStatus as extras.
            RxUtil.click(helper.itemView).subscribe {
                IntentBuilder.Builder()
                        .putExtra("ID", item.id)
                        .putExtra("STATUS", item.loadStatus)
                        .startParentActivity(activity, ProtocolDetailFragment::class.java)
            }
        })
        recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.autoRefresh()

        mViewModel.protocolPage.observe(this, Observer {
            handlePageData(it)
        })

        //定位
        showProgressView()
        ToastUtils.showShort("定位中...")
        // After the first location callback the query is stopped, so later fixes don't trigger
        // repeat searches; the search then reads coordinates from LocationCache.
        QueryLocUtil.getInstance(activity).queryLoc {
            dismissProgressView()
            QueryLocUtil.getInstance(activity).stop()
            showProgressView()
            currentPage = 1
            search()
        }

        tvFilter.visible()
        RxUtil.click(tvFilter).subscribe {
            val titles = mutableListOf("全部", "未提交", "已提交")
            BottomSheetDialogHolder.createDialog(requireContext(),
                    0, titles, BottomSheetDialogHolder.OnItemClickListener { adapter, view, position ->
                tvFilter.text = adapter?.data?.getOrNull(position) as? String ?: ""
                mSuperRefreshManager.autoRefresh()
            })
        }
    }

    @Subscribe
    fun onMessageEvent(b: RefreshProtocolEvent) {
        showProgressView()
        currentPage = 1
        search()
    }

    override fun search() {
        super.search()
        val searchMap = mutableMapOf<String, Any>()
        searchMap["page"] = currentPage
        searchMap["lng"] = LocationCache.getInstance().lon()
        searchMap["lat"] = LocationCache.getInstance().lat()
        searchMap["terminalName"] = searchKey
        searchMap["beginDate"] = startTime
        searchMap["endDate"] = endTime
        // "未提交" sends "0" and "已提交" sends "1"; "全部" or any other label sends an empty string.
        searchMap["loadStatus"] = if (TextUtils.equals(tvFilter.text, "未提交")) "0"
        else if (TextUtils.equals(tvFilter.text, "已提交")) "1" else ""
        mViewModel.queryNewDisAgreeList(searchMap)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the location query that initView started.
        QueryLocUtil.getInstance(activity).onDestroyView()
    }
}
