/*
 * Shows one device stock-check record as a read-only list of devices under a header. initView sets
 * up rows that show each device's code, model and photos, starts observing the view model's
 * deviceDetail, shows a progress view and asks for the record by the "KEY_ID" and "visitId" intent
 * extras. When the result arrives, the device list replaces the adapter data and a header with the
 * client name, check time and checker is added. Refresh is off and lazyLoad is empty, so the
 * request in initView is the only load.
 */
package com.biz.crm.ui.plancheck.device

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.biz.base.BaseLazyListFragment
import com.biz.crm.R
import com.biz.crm.common.KCommonAdapter
import com.biz.crm.entity.DeviceEntity
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.plancheck.PlanCheckListViewModel
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.util.Lists
import android.view.LayoutInflater

/**
 * 设备盘点详情
 */
class DeviceInventoryDetailFragment : BaseLazyListFragment<PlanCheckListViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)

        initViewModel(PlanCheckListViewModel::class.java)
    }

    override fun initView() {
        title = "设备盘点详情"
        // The page has only one record to fetch, and it comes from the intent ids, so
        // pull-to-refresh has nothing to reload.
        mSuperRefreshManager.setEnableRefresh(false)

        mAdapter = with(KCommonAdapter<DeviceEntity>(R.layout.item_device_inventory_detail_layout)) {
            addBindView { holder, item ->
                with(holder.itemView) {
                    findViewById<TextView>(R.id.tvDeviceCode).text = "设备编码：${item.deviceCode.getNonNullString()}"
                    findViewById<TextView>(R.id.tvDeviceType).text = "设备类型：${item.deviceModel.getNonNullString()}"

                    // Rows are recycled, so the photo container is emptied on every bind before
                    // this item's photo view is built into it.
                    findViewById<LinearLayout>(R.id.linearLayout1).removeAllViews()

                    val list = Lists.newArrayList<String>()
                    // A null pictureList leaves the URL list empty, and the photo view is still
                    // created, just with no data.
                    item.pictureList?.forEach {
                        list.add(it.imgUrl)
                    }

                    ShowPhotoViewHolder.createPhotoView(findViewById(R.id.linearLayout1))
                            .setTitle("设备图片：")
                            .setData(list)
                }
            }

            this
        }
        mSuperRefreshManager.setAdapter(mAdapter)
        // Every emission dismisses the progress view shown at the end of initView; a null value
        // only does that and leaves the list as it was.
        mViewModel.deviceDetail.observe(this) {dataBean ->
            dismissProgressView()

            dataBean?.let {
                mAdapter.setNewData(it.list)
                val headerView = LayoutInflater.from(context).inflate(R.layout.item_device_detail_header_layout, null, false)
                headerView.findViewById<TextView>(R.id.tvDealer).text = it.clientName.getNonNullString()
                headerView.findViewById<TextView>(R.id.tvTime).text = "盘点时间：${it.createDate.getNonNullString()}"
                headerView.findViewById<TextView>(R.id.tvName).text = "盘点人：${it.createName.getNonNullString()}"

                mAdapter.addHeaderView(headerView)
            }
        }

        showProgressView()
        mViewModel.getDeviceCheckInfo(
                intent.getStringExtra("KEY_ID"),
                intent.getStringExtra("visitId")
        )
    }

    override fun lazyLoad() {
    }
}
