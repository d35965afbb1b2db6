/*
 * Shows a searchable, paged list of device placement agreement records, and each row offers
 * actions chosen from its agreement status and approval status. The view model is created in
 * onAttach, before initView sets up the adapter and LiveData observers. search() sends the current
 * page and store-name filter to the view model, and the results return through launchRecordBean.
 * Row actions show a progress view and call the view model; their replies through info or
 * pushLiveData dismiss that view, show a toast and call autoRefresh, which reloads the list.
 */
package com.biz.crm.ui.device.delivery

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button

import com.biz.base.CommonAdapter
import com.biz.base.PdfViewFragment
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.config.deviceBaseUrl
import com.biz.crm.event.DeviceAddEvent
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.device.bean.ListLaunchRecordBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.sfa.xpp.R as XppR
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import org.greenrobot.eventbus.Subscribe

class DeliveryListFragment : BaseLazySearchReactFilterListFragment<DeviceViewModel>() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This must run here so that mViewModel exists before initView and search use it.
        initViewModel(DeviceViewModel::class.java)
    }

    override fun lazyLoad() {

    }

    override fun onToolbarRightClicked() {
        // Opens the add screen with no extras, unlike btn3, which passes the record id, both
        // statuses and the renewal flag.
        IntentBuilder.Builder().startParentActivity(activity, AddDeliveryFragment::class.java)
    }

    override fun initView() {
        setTitle("设备投放")
        setToolbarRightText("新增")
        // convert runs on every bind, so labels, button visibility and click handlers are set
        // again for whichever bean now fills the holder.
        mAdapter = CommonAdapter<ListLaunchRecordBean>(R.layout.item_delivery, object : CommonAdapter.OnItemConvertable<ListLaunchRecordBean> {
            @SuppressLint("CheckResult")
            override fun convert(holder: BaseViewHolder, bean: ListLaunchRecordBean) {
                holder.setText(XppR.id.text_line_1_left, "协议编号：")
                    .setText(XppR.id.text_line_2_left, "门店名称：")
                    .setText(R.id.text_line_3_left, "设备型号：")
                    .setText(R.id.text_line_4_left, "协议时间：")
                    .setText(R.id.text_line_5_left, "协议状态：")
                    .setText(R.id.text_line_6_left, "审批状态：")
                    .setText(XppR.id.text_line_1_right, bean.agreementCode.getNonNullString())
                    .setText(XppR.id.text_line_2_right, bean.storeName.getNonNullString())
                    .setText(R.id.text_line_3_right, bean.equipmentModel.getNonNullString())
                    .setText(R.id.text_line_4_right, bean.agreementPeriod.getNonNullString())
                    .setText(R.id.text_line_5_right, bean.agreementStatus.getNonNullString())
                    .setText(R.id.text_line_6_right, bean.agreeLaunchStatus.getNonNullString())

                val btn1 = holder.getView<Button>(R.id.btn1)
                val btn2 = holder.getView<Button>(R.id.btn2)
                val btn3 = holder.getView<Button>(R.id.btn3)
                val btn4 = holder.getView<Button>(R.id.btn4)
                val agreementStatus = bean.agreementStatus.getNonNullString()
                val agreeLaunchStatus = bean.agreeLaunchStatus.getNonNullString()
                // These start hidden on each bind, so the branches below only need to make buttons
                // visible.
                btn1.visibility = View.GONE
                btn3.visibility = View.GONE
                btn4.visibility = View.GONE

                // If either status is empty, all four buttons are hidden, btn2 included.
                if(TextUtils.isEmpty(agreementStatus) || TextUtils.isEmpty(agreeLaunchStatus)) {
                    btn1.visibility = View.GONE
                    btn2.visibility = View.GONE
                    btn3.visibility = View.GONE
                    btn4.visibility = View.GONE
                } else {
                    btn2.visibility = View.VISIBLE
                    // Example: approval "审批完成" with agreement "已生效" shows btn1 (push) and btn3
                    // (renewal), while any other approval status leaves both hidden.
                    if (agreeLaunchStatus == "审批完成") {
                        when (agreementStatus) {
                            "已生效" -> {
                                btn1.visibility = View.VISIBLE
                                btn3.visibility = View.VISIBLE
                            }
                            "过期" -> {
                                btn1.visibility = View.GONE
                                btn3.visibility = View.GONE
                            }
                        }
                    }
                    // btn4 (cancel) shows for a "草签" agreement whatever its approval status, or
                    // for a "已生效" agreement with an empty assetCode. For example, "已生效" with no
                    // asset code shows btn4 even before approval is complete.
                    if (agreementStatus == "草签") {
                        btn4.visibility = View.VISIBLE
                    } else {
                        if (TextUtils.isEmpty(bean.assetCode) && agreementStatus == "已生效") {
                            btn4.visibility = View.VISIBLE
                        }
                    }
                }

                // Push shows the progress view, and the pushLiveData or info observer later
                // dismisses it.
                RxUtil.click(btn1).subscribe {
                    showProgressView()
                    mViewModel.agreementPush(bean.id)
                }
                RxUtil.click(btn2).subscribe {
                    // Opens the agreement PDF from deviceBaseUrl, with the record id as the query
                    // parameter; the value 2 is passed to PdfViewFragment unchanged.
                    PdfViewFragment.start(activity, "${deviceBaseUrl}agreement/downAgreement?id=${bean.id}", 2)
                }
                RxUtil.click(btn3).subscribe {
                    // Renewal opens the add screen with the record id, both statuses and renewal
                    // set to true.
                    IntentBuilder.Builder()
                        .putExtra("KEY_ID", bean.id)
                        .putExtra("KEY_PARAMS1", bean.agreeLaunchStatus)
                        .putExtra("KEY_PARAMS2", bean.agreementStatus)
                        .putExtra("renewal", true)
                        .startParentActivity(activity, AddDeliveryFragment::class.java)
                }
                // The cancel result is reported through info, which shows its message as a toast
                // and then refreshes the list.
                RxUtil.click(btn4).subscribe {
                    showProgressView()
                    mViewModel.processCancel(bean.id)
                }
                holder.itemView.setOnClickListener { null }
                // A row tap opens the edit screen with KEY_TYPE true when the agreement status is
                // "已过期". Otherwise "待提交" approval opens the edit screen and every other approval
                // status opens the add screen. Both of those carry assetCode and renewId, with
                // null replaced by "".
                RxUtil.click(holder.getView<View>(R.id.item_view)).subscribe {
                    if (bean.agreementStatus == "已过期") {
                        IntentBuilder.Builder()
                            .putExtra("KEY_ID", bean.id)
                            .putExtra("KEY_PARAMS1", bean.agreeLaunchStatus)
                            .putExtra("KEY_PARAMS2", bean.agreementStatus)
                            .putExtra("KEY_TYPE", true)
                            .startParentActivity(activity, EditDeliveryFragment::class.java)
                    } else {
                        IntentBuilder.Builder()
                            .putExtra("KEY_ID", bean.id)
                            .putExtra("KEY_PARAMS1", bean.agreeLaunchStatus)
                            .putExtra("KEY_PARAMS2", bean.agreementStatus)
                            .putExtra("assetCode", bean.assetCode ?: "")
                            .putExtra("renewId", bean.renewId ?: "")
                            .startParentActivity(activity, if (bean.agreeLaunchStatus == "待提交") {
                                EditDeliveryFragment::class.java
                            } else {
                                AddDeliveryFragment::class.java
                            })
                    }
                }
            }
        })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.setEnableRefresh(true)
        // Adds a 10dp gap in the background colour between rows, including after the last row.
        mSuperRefreshManager.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.background_color).size(Utils.dip2px(10f)).showLastDivider().build())

        // Each loaded page goes to handlePageData before the refresh indicator is stopped.
        mViewModel.launchRecordBean.observe(this, Observer {
            handlePageData(it)
            mSuperRefreshManager.finishRefresh()
        })
        // info carries the messages from view model operations; it dismisses the progress view,
        // shows the message as a toast and reloads the list.
        mViewModel.info.observe(this, Observer {
            dismissProgressView()
            showToast(it)
            mSuperRefreshManager.autoRefresh()
        })
        mViewModel.pushLiveData.observe(this, Observer {
            dismissProgressView()
            showToast("协议推送成功")
            mSuperRefreshManager.autoRefresh()
        })
    }

    /**
     * Runs for each page load. The map holds storeName only when searchKey is non-empty; otherwise
     * an empty map is sent.
     */
    override fun search() {
        val map = hashMapOf<String, String>()
        if (!TextUtils.isEmpty(searchKey)) map.put("storeName", searchKey!!)
        mViewModel.listLaunchRecord(currentPage, map)
    }

    /**
     * Refreshing on every start makes the list current again after returning from the add or edit
     * screens.
     */
    override fun onStart() {
        super.onStart()
        mSuperRefreshManager.autoRefresh()
    }

    /**
     * A DeviceAddEvent delivered through EventBus reloads the list.
     */
    @Subscribe
    fun onMessageEvent(b: DeviceAddEvent) {
        mSuperRefreshManager.autoRefresh()
    }
}
