/*
 * Shows a pull-to-refresh list of device repair applications and lets the user add one, open its
 * details, confirm a quoted amount, or confirm and rate a finished repair. Rows come from
 * DeviceViewModel. search asks for a page, and fixListLiveData delivers it to handlePageData and
 * ends the refresh. Every action that changes data ends in autoRefresh: an OK result with request
 * code 100 or 200, an evaluation reported through evaluateLiveData, or a DeviceAddEvent. The list
 * is therefore always reloaded rather than patched in place.
 */
package com.biz.crm.ui.device.fix

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.event.DeviceAddEvent
import com.biz.crm.ui.device.bean.FixDeviceBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.util.DialogUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.biz.view.dialog.EvaluateDialog
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe

class FixDeviceMainFragment : BaseLazySearchReactFilterListFragment<DeviceViewModel>() {
    /**
     * Left empty because loading is started by autoRefresh in onStart instead.
     */
    override fun lazyLoad() {}

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // initView and search both use mViewModel, so it is created at attach time, before the
        // view is set up.
        initViewModel(DeviceViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        // onActivityResult matches request code 100, so a successful add reloads the list.
        IntentBuilder.Builder()
                .startParentActivity(activity, AddFixDeviceFragment::class.java, 100)
    }

    override fun initView() {
        setTitle("设备维修")
        setToolbarRightText("新增")
        // Each row pairs fixed labels with bean fields, then sets the status text and button from
        // approvalFlag and custSure.
        mAdapter = CommonAdapter<FixDeviceBean>(R.layout.item_line5_right_status,
                object : CommonAdapter.OnItemConvertable<FixDeviceBean> {
                    override fun convert(holder: BaseViewHolder, bean: FixDeviceBean) {
                        holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, "门店名称：")
                        holder.setText(com.biz.sfa.xpp.R.id.text_line_2_left, "资产号：")
                        holder.setText(R.id.text_line_3_left, "设备厂家：")
                        holder.setText(R.id.text_line_4_left, "故障类型：")
                        holder.setText(R.id.text_line_5_left, "审批状态：")

                        holder.setText(com.biz.sfa.xpp.R.id.text_line_1_right, bean.terminalName)
                        holder.setText(com.biz.sfa.xpp.R.id.text_line_2_right, bean.assetCode)
                        holder.setText(R.id.text_line_3_right, bean.manufacturerName)
                        holder.setText(R.id.text_line_4_right, bean.faultType)
                        holder.setText(R.id.text_line_5_right, bean.approvalFlagName)
                        // The status button is only clickable while the customer still has to act
                        if (bean.approvalFlag == 1 && bean.custSure == 1) {
                            holder.setText(R.id.tv_fix_status, bean.approvalFlagName)
                            val ivFixStatus = holder.getView<ImageView>(R.id.iv_fix_status)
                            ivFixStatus.isEnabled = true
                        } else if ((bean.approvalFlag == 3 || bean.approvalFlag == 4) && bean.custSure == 1) {
                            holder.setText(R.id.tv_fix_status, "维修完成确认")
                            val ivFixStatus = holder.getView<ImageView>(R.id.iv_fix_status)
                            ivFixStatus.isEnabled = true
                        } else if (bean.approvalFlag == 2 || bean.approvalFlag == 5) {
                            holder.setText(R.id.tv_fix_status, bean.approvalFlagName)
                            val ivFixStatus = holder.getView<ImageView>(R.id.iv_fix_status)
                            ivFixStatus.isEnabled = false
                        } else if (bean.custSure == 2) {
                            holder.setText(R.id.tv_fix_status, "已确认")
                            val ivFixStatus = holder.getView<ImageView>(R.id.iv_fix_status)
                            ivFixStatus.isEnabled = false
                        } else {
                            holder.setText(R.id.tv_fix_status, bean.approvalFlagName)
                            val ivFixStatus = holder.getView<ImageView>(R.id.iv_fix_status)
                            ivFixStatus.isEnabled = false
                        }

                        RxUtil.click(holder.itemView)
                                .subscribe {
                                    IntentBuilder.Builder()
                                            .putExtra("KEY_ID", bean.applyNo)
                                            .startParentActivity(activity, FixDeviceDetailFragment::class.java)
                                }
                        // This handler branches on approvalFlag alone; custSure takes effect only
                        // through the enabled state set above.
                        RxUtil.click(holder.getView(R.id.iv_fix_status))
                                .subscribe {
                                    // Flag 1 opens the amount confirmation with request code 200,
                                    // which onActivityResult also handles.
                                    if (bean.approvalFlag == 1) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_ID", bean.applyNo)
                                                .startParentActivity(activity, FixAmountConfirmFragment::class.java, 200)
                                    } else if (bean.approvalFlag == 3 || bean.approvalFlag == 4) {
                                        DialogUtil.showDialog(requireContext(), object : EvaluateDialog.OnClickListener {
                                            override fun onClick(num: String, desc: String) {
                                                // The count and description entered in the dialog go
                                                // to sureRepairFinish, and its result arrives on
                                                // evaluateLiveData, which triggers a refresh.
                                                mViewModel.sureRepairFinish(bean.applyNo, num, desc)
                                            }
                                        })
                                    }
                                }
                    }

                })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                        .colorResId(R.color.background_color)
                        .size(Utils.dip2px(10f))
                        .showLastDivider()
                        .build())
        // Each delivered page goes to handlePageData, and the pull-to-refresh indicator is then
        // stopped.
        mViewModel.fixListLiveData.observe(this, Observer {
            handlePageData(it)
            mSuperRefreshManager.finishRefresh()
        })
        mViewModel.evaluateLiveData.observe(this, Observer {
            mSuperRefreshManager.autoRefresh()
        })
    }

    override fun onStart() {
        super.onStart()
        // This runs every time the fragment starts, so the list also reloads after any screen on
        // top closes, not only those that return a result.
        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {
        // A null search key is sent as an empty string, and currentPage selects which page is
        // requested.
        mViewModel.getDeviceFixList(currentPage, searchKey ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results from the add (100) or amount confirmation (200) screens reload; other
        // results leave the list as it is.
        if ((requestCode == 100 || requestCode == 200)&& resultCode == Activity.RESULT_OK) {
            mSuperRefreshManager.autoRefresh()
        }
    }

    @Subscribe
    public fun onMessageEvent(event: DeviceAddEvent) {
        mSuperRefreshManager.autoRefresh()
    }
}
