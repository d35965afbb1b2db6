/*
 * Lists the past inventory checks for one client, one row per check with terminal, time and
 * person, and opens InventoryHistoryDetailFragment when a row is tapped. The KEY_TYPE extra picks
 * the search in initData and is forwarded unchanged, so both screens use the same search family. A
 * row's terminalCode, bizDate and creator become the detail screen's query.
 */
package com.biz.crm.ui.device.inventory

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.event.DeviceAddEvent
import com.biz.crm.ext.nonNullString
import com.biz.crm.ui.device.bean.InventoryHistoryList
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe

class InventoryHistoryListFragment : BaseLazyListFragment<DeviceViewModel>() {

    override fun initView() {
        setTitle("历史盘点记录")

        mAdapter = CommonAdapter(R.layout.item_line3, object : CommonAdapter.OnItemConvertable<InventoryHistoryList> {
            override fun convert(holder: BaseViewHolder, list: InventoryHistoryList) {
                // The first label is left blank, so line one shows only the terminal name.
                holder.setText(R.id.text_line_1_left, "")
                holder.setText(R.id.text_line_2_left, "盘点时间：")
                holder.setText(R.id.text_line_3_left, "盘点人：")

                holder.setText(R.id.text_line_1_right, list.terminalName.nonNullString)
                holder.setText(R.id.text_line_2_right, list.bizDate.nonNullString)
                holder.setText(R.id.text_line_3_right, list.fullName.nonNullString)
                // A click on the row opens the detail screen. Every field is passed as a non-null
                // string, which meets the detail screen's requirement that those extras exist.
                RxUtil.click(holder.itemView).subscribe {
                    IntentBuilder
                            .Builder()
                            .putExtra("terminalCode", list.terminalCode.nonNullString)
                            .putExtra("terminalName", list.terminalName.nonNullString)
                            .putExtra("bizDate", list.bizDate.nonNullString)
                            .putExtra("fullName", list.fullName.nonNullString)
                            .putExtra("creator", list.creator.nonNullString)
                            .putExtra("KEY_TYPE", intent.getIntExtra("KEY_TYPE", 0))
                            .startParentActivity(activity, InventoryHistoryDetailFragment::class.java)
                }
            }
        })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.background_color).size(Utils.dip2px(10f)).showLastDivider().build())
        // Pages arrive on inventoryHistoryList and go to handlePageData, and finishRefresh then
        // ends the refresh indicator.
        mViewModel.inventoryHistoryList.observe(this, Observer {
            handlePageData(it)
            mSuperRefreshManager.finishRefresh()
        })
        mSuperRefreshManager.autoRefresh()


    }

    override fun onToolbarRightClicked() {

    }

    override fun lazyLoad() {
    }

    override fun initData() {
        val type = intent.getIntExtra("KEY_TYPE", 0)
        var map=HashMap<String,String>()
        val clientCode = intent.getStringExtra("clientCode")
        // The clientCode extra is sent under the key terminalCode. When it is absent, an empty
        // string is sent instead of failing.
        map.put("terminalCode",clientCode ?: "")
        // As on the detail screen, only type 2 uses inventorySearch; every other value, including
        // the default 0, uses customerInventorySearch.
        if(type!=2){//客商盘点
            mViewModel.customerInventorySearch(currentPage,map)
        }else{
            mViewModel.inventorySearch(currentPage,map)
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }
    /**
     * A DeviceAddEvent reloads this list.
     */
    @Subscribe
    fun onMessageEvent(b : DeviceAddEvent) {
        mSuperRefreshManager.autoRefresh()
    }
}
