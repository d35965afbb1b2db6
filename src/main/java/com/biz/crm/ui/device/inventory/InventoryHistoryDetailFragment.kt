/*
 * Shows one past inventory check: a header with the terminal name, date and person from the
 * launching intent, above a paged list of the devices checked, each with its fields and photos.
 * onAttach creates the DeviceViewModel first, because initView uses it. initView then builds the
 * header and adapter, observes inventoryHistoryLiveData and calls autoRefresh. initData picks one
 * of two searches from KEY_TYPE, and a DeviceAddEvent triggers the refresh again.
 */
package com.biz.crm.ui.device.inventory

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.event.DeviceAddEvent
import com.biz.crm.ext.nonNullString
import com.biz.crm.ui.device.bean.InventoryListBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.util.Lists
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe

class InventoryHistoryDetailFragment : BaseLazyListFragment<DeviceViewModel>() {
    override fun initView() {
        setTitle("历史盘点记录")
        val terminalName = intent.getStringExtra("terminalName")
        val bizDate = intent.getStringExtra("bizDate")
        val fullName = intent.getStringExtra("fullName")
        val topLayout = findViewById<LinearLayout>(R.id.topLayout)
        // The header reuses the item_line3 row layout. Its right-hand text is hidden, and its
        // three left lines carry the terminal name, date and person.
        val view: View = View.inflate(activity, R.layout.item_line3, null)
        val left1 = view.findViewById<TextView>(R.id.text_line_1_left)
        val left2 = view.findViewById<TextView>(R.id.text_line_2_left)
        val left3 = view.findViewById<TextView>(R.id.text_line_3_left)
        val right = view.findViewById<TextView>(R.id.text_right)
        right.visibility = View.GONE
        left1.text = terminalName
        left2.text = bizDate
        left3.text = fullName
        topLayout.addView(view)

        mAdapter = CommonAdapter(R.layout.item_history_inventory, object : CommonAdapter.OnItemConvertable<InventoryListBean> {
            override fun convert(holder: BaseViewHolder, bean: InventoryListBean) {
                // The holder is kept out of recycling because the else branch hides rows 3 to 7,
                // which the other branch never makes visible again. The photo block is also built
                // only into an empty container, so a reused holder would carry both over into a
                // different item.
                holder.setIsRecyclable(false)
                // An item whose inventoryResult is exactly "4" gets the short two-row layout. Any
                // other value, including null, gets the full seven rows.
                if (bean.inventoryResult != "4") {
                    holder.setText(R.id.text_line_1_left, "设备编码：")
                    holder.setText(R.id.text_line_2_left, "厂家：")
                    holder.setText(R.id.text_line_3_left, "型号：")
                    holder.setText(R.id.text_line_4_left, "实际陈列占比：")
                    holder.setText(R.id.text_line_5_left, "资产号确认：")
                    holder.setText(R.id.text_line_6_left, "盘点结果：")
                    holder.setText(R.id.text_line_7_left, "是否通电：")
                    holder.setText(R.id.text_line_1_left, "设备编码：")
                    holder.setText(R.id.text_line_1_right, bean.equipmentCode.nonNullString)
                    holder.setText(R.id.text_line_2_right, bean.equipmentFactory.nonNullString)
                    holder.setText(R.id.text_line_3_right, bean.equipmentName.nonNullString)
                    holder.setText(R.id.text_line_4_right, bean.actualDisplayRatio.nonNullString)
                    holder.setText(R.id.text_line_5_right, bean.scanAssetCode.nonNullString)
                    holder.setText(R.id.text_line_6_right, bean.inventoryResultStr())
                    holder.setText(R.id.text_line_7_right, bean.isElectrifyStr())
                } else {
                    // In this branch row 1 shows scanAssetCode and row 2 shows equipmentName,
                    // under different labels than in the full layout.
                    holder.setText(R.id.text_line_1_left, "资产编码：")
                    holder.setText(R.id.text_line_2_left, "设备型号：")
                    holder.setText(R.id.text_line_1_right, bean.scanAssetCode.nonNullString)
                    holder.setText(R.id.text_line_2_right, bean.equipmentName.nonNullString)
                    holder.setGone(R.id.text_line_3_left, false)
                    holder.setGone(R.id.text_line_4_left, false)
                    holder.setGone(R.id.text_line_5_left, false)
                    holder.setGone(R.id.text_line_6_left, false)
                    holder.setGone(R.id.text_line_7_left, false)
                    holder.setGone(R.id.text_line_3_right, false)
                    holder.setGone(R.id.text_line_4_right, false)
                    holder.setGone(R.id.text_line_5_right, false)
                    holder.setGone(R.id.text_line_6_right, false)
                    holder.setGone(R.id.text_line_7_right, false)
                }
//照片
                val imgUrls = Lists.newArrayList<String>()
                // imgUrl holds comma-separated URLs. For example, "a.jpg,,b.jpg" yields [a.jpg,
                // b.jpg], because empty pieces from doubled or trailing commas are dropped.
                if (!TextUtils.isEmpty(bean.imgUrl)) {
                    val urls = bean.imgUrl.split(",")
                    for (url in urls) {
                        if (!TextUtils.isEmpty(url)) {
                            imgUrls.add(url)
                        }
                    }
                }
                val ll_photo = holder.getView<LinearLayout>(R.id.ll_photo)
                // The photo view is created only when ll_photo has no children, so binding the
                // same holder again does not stack a second photo block.
                if (ll_photo.childCount < 1) {
                    ShowPhotoViewHolder.createPhotoView(holder.getView(R.id.ll_photo)).setTitle("拍照").setData(imgUrls)
                }
            }
        })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.setEnableRefresh(true)
        // Draws a 10dp gap in the background colour after every item, including the last.
        mSuperRefreshManager.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.background_color).size(Utils.dip2px(10f)).showLastDivider().build())
        // Each result is passed to handlePageData, and finishRefresh then stops the refresh
        // indicator.
        mViewModel.inventoryHistoryLiveData.observe(this, Observer {
            handlePageData(it)
            mSuperRefreshManager.finishRefresh()
        })

        // Starts a refresh immediately, so the list loads without the user pulling.
        mSuperRefreshManager.autoRefresh()


    }

    override fun onToolbarRightClicked() {

    }

    override fun lazyLoad() {

    }

    var type: Int = 0

    override fun initData() {
        // KEY_TYPE defaults to 0 when absent, which sends the customer search below.
        type = intent.getIntExtra("KEY_TYPE", 0)
        var map = HashMap<String, String>()
        // The intent must carry terminalCode, bizDate and creator. Each is declared as a non-null
        // String, so a missing extra throws here before any search is sent.
        val terminalCode: String = intent.getStringExtra("terminalCode")
        map.put("terminalCode", terminalCode)
        val bizDate: String = intent.getStringExtra("bizDate")
        map.put("bizDate", bizDate)
        val creator: String = intent.getStringExtra("creator")
        map.put("creator", creator)
        // Only type 2 uses inventoryDetailSearch; 0, 1 or any other value uses
        // customerInventoryDetailSearch. Both receive currentPage and the same three-key map.
        if (type != 2) {//客商盘点
            mViewModel.customerInventoryDetailSearch(currentPage, map)
        } else {
            mViewModel.inventoryDetailSearch(currentPage, map)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The view model is created at attach time so that mViewModel exists before initView
        // registers its observer.
        initViewModel(DeviceViewModel::class.java)
    }

    /**
     * When a DeviceAddEvent arrives, the detail list reloads from the first refresh.
     */
    @Subscribe
    fun onMessageEvent(b: DeviceAddEvent) {
        mSuperRefreshManager.autoRefresh()
    }

}
