/*
 * Lists lost and scrap device applications page by page for a chosen date range, and refreshes the
 * list whenever data may have changed. Each refresh calls search(), which asks DeviceViewModel for
 * the current page. The results come back through getLostListLiveData, where handlePageData fills
 * the adapter. Tapping a row opens LostDetailFragment with the order number, and the toolbar
 * button opens AddLostDeviceFragment. A return from that screen with RESULT_OK, a DeviceAddEvent
 * or any onStart each trigger a fresh autoRefresh.
 */
package com.biz.crm.ui.device.lost

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import com.biz.base.BaseLazySearchTimeListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.event.DeviceAddEvent
import com.biz.crm.ui.device.bean.LostApproveBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.http.BasePaging
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.TimeUtil
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe

class LostApproveMainFragment : BaseLazySearchTimeListFragment<DeviceViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model must be created here, before initView runs, because initView reads
        // mViewModel to observe the list data.
        initViewModel(DeviceViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        // Request code 100 matches the check in onActivityResult, so saving a new application and
        // returning RESULT_OK reloads the list.
        IntentBuilder.Builder()
                .startParentActivity(activity, AddLostDeviceFragment::class.java, 100)
    }

    override fun initView() {
        setTitle("设备遗失报废")
        setToolbarRightText("新增")

        mAdapter = CommonAdapter(R.layout.item_line5, object : CommonAdapter.OnItemConvertable<LostApproveBean> {
            override fun convert(holder: BaseViewHolder, bean: LostApproveBean) {

                holder.setText(R.id.text_line_1_left, "申请号")
                holder.setText(R.id.text_line_2_left, "类型：")
                holder.setText(R.id.text_line_3_left, "申请人：")
                holder.setText(R.id.text_line_4_left, "申请日期：")
                holder.setText(R.id.text_line_5_left, "审批状态：")

                holder.setText(R.id.text_line_1_right, bean.orderNo)
                // Only state "1" is shown as 报废 (scrap); any other value, null included, is shown
                // as 遗失 (lost).
                holder.setText(R.id.text_line_2_right, if (bean.state == "1") "报废" else "遗失")
                holder.setText(R.id.text_line_3_right, bean.creator)
                holder.setText(R.id.text_line_4_right, bean.createTime)
                holder.setText(R.id.text_line_5_right, bean.rowName)

                holder.setGone(R.id.text_right, false)

                // Each time a row is bound, a click handler is attached that passes orderNo under
                // IntentBuilder.KEY_ID, the extra that LostDetailFragment reads in onStart.
                RxUtil.click(holder.itemView)
                        .subscribe {
                            IntentBuilder.Builder()
                                    .putExtra(IntentBuilder.KEY_ID, bean.orderNo)
                                    .startParentActivity(this@LostApproveMainFragment.activity,
                                            LostDetailFragment::class.java)
                        }
            }

        })

        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addItemDecoration(HorizontalDividerItemDecoration.Builder(
                context)
                .colorResId(R.color.background_color)
                .size(Utils.dip2px(10f)).showLastDivider().build())


        // Each emitted page is handed to handlePageData, and then finishRefresh stops the
        // pull-to-refresh indicator, whether the page was the first one or a later one.
        mViewModel.lostListLiveData
                .observe(this, Observer<BasePaging<LostApproveBean>> {
                    this@LostApproveMainFragment.handlePageData(it)
                    mSuperRefreshManager.finishRefresh()
                })

    }

    override fun onStart() {
        super.onStart()

        // The list reloads every time the fragment starts, so coming back from the detail screen
        // shows current data; lazyLoad is left empty because loading is driven from here.
        mSuperRefreshManager.autoRefresh()
    }

    override fun lazyLoad() {
    }

    override fun search() {
        // A missing start or end date is not skipped: it is passed to TimeUtil.format as 0L and
        // sent with currentPage like any other date.
        mViewModel.getLostDeviceList(currentPage,
                TimeUtil.format(startDate ?: 0L, "yyyy-MM-dd"),
                TimeUtil.format(endDate ?: 0L, "yyyy-MM-dd"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Either request code 100 (the add screen opened above) or 200 causes a reload, but only
        // when the result is RESULT_OK.
        if (requestCode == 100 || requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                mSuperRefreshManager.autoRefresh()
            }
        }
    }

    @Subscribe
    fun onMessageEvent(b: DeviceAddEvent) {
        // Any DeviceAddEvent reloads the list, whatever the event carries.
        mSuperRefreshManager.autoRefresh()
    }

}
