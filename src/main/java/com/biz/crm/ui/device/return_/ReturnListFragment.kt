/*
 * Shows a paged list of devices returned to stores, filtered by terminal name, and opens a detail
 * screen for the tapped entry. The view model is created on attach. initView builds the four-line
 * adapter and observes returnListBean, so each refresh runs search and the view model posts the
 * page, which handlePageData merges before the refresh indicator stops. The list reloads on every
 * onStart and whenever a DeviceAddEvent is delivered. The toolbar's right button opens the
 * inventory history list.
 */
package com.biz.crm.ui.device.return_

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.event.DeviceAddEvent
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.device.bean.ReturnListBean
import com.biz.crm.ui.device.inventory.InventoryHistoryListFragment
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe

class ReturnListFragment : BaseLazySearchReactFilterListFragment<DeviceViewModel>() {

    private var mCurrentPhotoHolder: AddPhotoViewHolder? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(activity, InventoryHistoryListFragment::class.java)
    }

    override fun initView() {
        setTitle("设备退回门店清单")

        mAdapter = CommonAdapter(R.layout.item_line4_status, CommonAdapter.OnItemConvertable<ReturnListBean> { holder, bean ->
            holder.setText(R.id.text_line_1_left, bean.terminalName.getNonNullString())
            holder.setText(R.id.text_line_2_left, "资产号：")
            holder.setText(R.id.text_line_3_left, "设备型号：")
            holder.setText(R.id.text_line_4_left, "地址：")

            holder.setText(R.id.text_line_1_right, bean.approvalStatusStr.getNonNullString())
            holder.setText(R.id.text_line_2_right, bean.assetCode.getNonNullString())
            holder.setText(R.id.text_line_3_right, bean.model.getNonNullString())
            holder.setText(R.id.text_line_4_right, bean.terminalAddress.getNonNullString())

            // The detail screen receives the status text as KEY_TYPE and an id chosen by that
            // status. For example, an entry with status "正常" and asset code A1 sends A1, while any
            // other status sends its requestId.
            RxUtil.click(holder.itemView).subscribe {
                // A "normal" entry is identified by its asset code, others by their request id
                IntentBuilder.Builder()
                        .putExtra(IntentBuilder.KEY_TYPE, bean.approvalStatusStr)
                        .putExtra("KEY_ID", (if(bean.approvalStatusStr == "正常") bean.assetCode else bean.requestId).getNonNullString())
                        .putExtra("terminalCode", bean.terminalCode)
                        .startParentActivity(activity, ReturnDetailFragment::class.java)
            }
        })

        mSuperRefreshManager.recyclerView.setAdapter(mAdapter)
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.background_color)
                .size(Utils.dip2px(10f))
                .showLastDivider()
                .build())

        // Each page posted by returnList is appended or replaced by handlePageData, and then the
        // refresh indicator is stopped.
        mViewModel.returnListBean.observe(this, Observer {
            handlePageData(it)
            mSuperRefreshManager.finishRefresh()
        })
    }

    override fun onStart() {
        super.onStart()
        // Re-queries on every start, so the list is current when the user comes back from the
        // detail or history screen.
        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {
        // terminalName is only added when the search box has text, so an empty key sends no filter
        // at all.
        val params = HashMap<String, String>().apply {
            if(!TextUtils.isEmpty(searchKey)){
                put("terminalName", searchKey)
            }
        }
        mViewModel.returnList(currentPage, params)
    }

    override fun lazyLoad() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mCurrentPhotoHolder?.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe
    fun onMessageEvent(e: DeviceAddEvent){
        mSuperRefreshManager.autoRefresh()
    }
}
