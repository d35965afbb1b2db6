/*
 * Shows a searchable, refreshable list of device-change records and opens the add and detail
 * screens from it. initView builds the five-line row adapter, attaches it to the refresh manager's
 * list, observes changeListLiveData and then starts a first refresh. search() asks the view model
 * for the current page filtered by the search text, and the observer hands each page to
 * handlePageData and stops the refresh indicator. Request code 100 links the toolbar's add screen
 * to onActivityResult, which reloads the list only when that screen reports RESULT_OK.
 */
package com.biz.crm.ui.device.change_machine

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.ui.device.bean.ChangeDeviceBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 换机
 */
class ChangeDeviceMainFragment: BaseLazySearchReactFilterListFragment<DeviceViewModel>() {

    /**
     * initView uses mViewModel, so the view model has to exist before it runs; it is created here
     * when the fragment attaches.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(activity as Activity, AddChangeDeviceFragment::class.java, 100)
    }

    override fun initView() {
        setTitle("设备换机")
        setToolbarRightText("新增")
        mSearchEd.hint = "请输入门店名称"
        val line5Adapter = CommonAdapter<ChangeDeviceBean>(R.layout.item_line5) { holder, bean ->
            holder?.getView<TextView>(R.id.text_line_1_left)?.apply {
                text = bean.fromStoreName
                textSize = 16f
                setTextColor(getColor(R.color.color_333333))
            }
            holder.setText(R.id.text_line_2_left, "资产号：")
            holder.setText(R.id.text_line_3_left,"提交日期：")
            holder.setText(R.id.text_line_4_left,"审批状态：")
            holder.setText(R.id.text_line_5_left,"提交人：")
            holder.setText(R.id.text_line_2_right,bean.fromAssetCode)
            holder.setText(R.id.text_line_3_right,bean.createTime)
            holder.setText(R.id.text_line_4_right,bean.stateStr)
            holder.setText(R.id.text_line_5_right,bean.sponsor)
            holder.setVisible(R.id.text_right,false)
            RxUtil.click(holder.itemView)
                .subscribe {
                    // Each row passes its record id under KEY_ID to the detail screen, and no
                    // result is expected back.
                    IntentBuilder.Builder().putExtra("KEY_ID",bean.id).startParentActivity(requireActivity() as Activity, ChangeDetailFragment::class.java)
                }
        }
        mAdapter = line5Adapter
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.background_color).size(Utils.dip2px(10f)).showLastDivider().build())

        // finishRefresh runs after every page is handled, so the indicator stops whatever the page
        // holds.
        mViewModel.changeListLiveData.observe(this, Observer {
            handlePageData(it)
            mSuperRefreshManager.finishRefresh()
        })

        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {
        // A null search key is sent as an empty string.
        mViewModel.getChangeDeviceList(currentPage,searchKey?:"")
    }

    override fun lazyLoad() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            mSuperRefreshManager.autoRefresh()
        }
    }
}
