/*
 * Lists past device stock checks for one client, paged and limited by the start and end dates kept
 * in the base class. initView reads clientCode from the intent, sets up rows and dividers,
 * observes deviceList and starts a refresh. search() sends the date range, client code and current
 * page, and each reply goes through handlePageData before the refresh indicator stops. Tapping a
 * row opens the detail screen for that record, and a DeviceAddEvent makes the list reload. 新增
 * picks a customer or terminal and opens a new inventory for it.
 */
package com.biz.crm.ui.plancheck.device

import android.content.Context
import android.widget.TextView
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazy2DateSearchListFragment
import com.biz.crm.entity.CustTerminalEntity
import com.biz.crm.entity.DeviceEntity
import com.biz.crm.event.DeviceAddEvent
import com.biz.crm.ui.plancheck.PlanCheckListViewModel
import com.biz.util.IntentBuilder
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zz.framework.core.ext.onClick
import org.greenrobot.eventbus.Subscribe

class DeviceInventoryRecordFragment : BaseLazy2DateSearchListFragment<PlanCheckListViewModel>() {

    /**
     * Starts empty and is replaced in initView by the "clientCode" extra, which can be null; the
     * value is passed to the history query unchanged.
     */
    var clientCode: String? = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)

        initViewModel(PlanCheckListViewModel::class.java)
    }

    /** 新增: the customer or terminal to check is picked first; onMessageEvent receives it. */
    override fun onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(activity, SelectCustTerminalFragment::class.java)
    }

    override fun initView() {
        // The "IS_FROM_REPORT" extra, false when absent, picks the title and whether the toolbar
        // shows the "新增" text.
        if (intent.getBooleanExtra("IS_FROM_REPORT", false)) {
            title = "设备盘点"
            setToolbarRightText("新增")
        } else {
            title = "设备盘点历史"
        }
        clientCode = intent?.getStringExtra("clientCode")
        setShowSearchLayout(false)

        mAdapter = CommonAdapter<DeviceEntity>(R.layout.item_line2_ext, object : CommonAdapter.OnItemConvertable<DeviceEntity> {
            override fun convert(holder: BaseViewHolder, entity: DeviceEntity) {
                with(holder.itemView) {
                    findViewById<TextView>(R.id.text_line_1_left).text = entity.clientName
                    // Cleared on every bind so a recycled row never keeps text from an earlier
                    // item.
                    findViewById<TextView>(R.id.text_line_1_right).text = ""


                    findViewById<TextView>(R.id.text_line_2_left).text = "盘点时间："
                    findViewById<TextView>(R.id.text_line_2_right).text = entity.createDate

                    // Only "KEY_ID" is passed, so the detail screen reads a null "visitId" and
                    // loads the record by id alone.
                    onClick {
                        IntentBuilder.Builder()
                                .putExtra("KEY_ID", entity.id)
                                .startParentActivity(activity, DeviceInventoryDetailFragment::class.java)
                    }
                }
            }
        })

        with(mSuperRefreshManager) {
            recyclerView.adapter = mAdapter

            setEnableRefresh(true)
            // A 10dp band in the background colour separates rows, and showLastDivider adds one
            // after the final row too.
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                    .colorResId(R.color.background_color)
                    .size(Utils.dip2px(10f))
                    .showLastDivider()
                    .build())
        }

        // Every page reply, first or later, is handled the same way and then ends whichever
        // refresh or load is running.
        mViewModel.deviceList.observe(this) { dataBean ->
            handlePageData(dataBean)
            mSuperRefreshManager.finishRefresh()
        }
        mSuperRefreshManager.autoRefresh()
    }


    /**
     * currentPage is kept by the base class, so this one call serves both the first page and later
     * pages.
     */
    override fun search() {
        mViewModel.getDeviceCheckHistoryList(startTime, endTime, clientCode, currentPage)
    }

    override fun lazyLoad() {
    }

    /**
     * When a DeviceAddEvent is posted, the list refreshes so a newly added check can show up.
     */
    @Subscribe
    fun onMessageEvent(event: DeviceAddEvent) {
        mSuperRefreshManager.autoRefresh()
    }

    /** The pick of SelectCustTerminalFragment opens the inventory of that customer or terminal. */
    @Subscribe
    fun onMessageEvent(entity: CustTerminalEntity) {
        IntentBuilder.Builder()
                .putExtra("clientCode", entity.custTerminalCode)
                .putExtra("clientName", entity.custTerminalName)
                .startParentActivity(activity, DeviceInventoryFragment::class.java)
    }
}
