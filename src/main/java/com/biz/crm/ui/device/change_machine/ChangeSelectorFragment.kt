/*
 * Lets the user pick one asset from a paged list, either store-held or dealer-held, and returns it
 * to the calling activity. initView reads the mode flag from the launching intent, builds a search
 * bar with a scan button, sets up the two-line row adapter and observer, and then starts a
 * refresh. initData loads the current page for the chosen mode using the search text. A scan
 * result arrives in onActivityResult under request code 1 and is written into the search field,
 * and tapping a row sets RESULT_OK with the selected bean and finishes.
 */
package com.biz.crm.ui.device.change_machine

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.ui.device.bean.ChangeDeviceBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.utils.fixCode
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import rx.functions.Action1

/**
 * 资产选择
 */
class ChangeSelectorFragment : BaseLazyListFragment<DeviceViewModel>() {

    /**
     * Holds the search input: initData reads its text, and onActivityResult writes scanned codes
     * into it.
     */
    private var mInputViewHolderScan: TextViewHolder? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    override fun initView() {
        setTitle("请选择资产号")
        // A missing extra and a missing intent give different modes: with no intent the flag is
        // false, while an intent without KEY_BOOLEAN gives true.
        isStore = intent?.getBooleanExtra("KEY_BOOLEAN", true) ?: false
        // The first action reloads the list with the typed text, and the second opens the scanner
        // under request code 1.
        mInputViewHolderScan = TextViewHolder.createSearchViewScan(
                findViewById(R.id.topLayout1) as ViewGroup,
                Action1 { mSuperRefreshManager?.autoRefresh() },
                Action1 {
                    val intent = Intent(context, ScanZXActivity::class.java)
                    startActivityForResult(intent, 1)
                }
        )
        val line2Adapter = CommonAdapter<ChangeDeviceBean>(R.layout.item_line2) { holder, bean ->
            holder.setText(R.id.text_line_1_left, "资产号：")
            holder.setText(R.id.text_line_2_left, if(isStore)"门店名称：" else "经销商")
            // Store mode shows the source asset and store, while dealer mode shows the target
            // asset and holder.
            if (isStore) {
                holder.setText(R.id.text_line_1_right, bean.fromAssetCode)
                holder.setText(R.id.text_line_2_right, bean.fromStoreName)
            } else {
                holder.setText(R.id.text_line_1_right, bean.toAssetCode)
                holder.setText(R.id.text_line_2_right, bean.toHolderName)
            }
            holder.setVisible(R.id.text_right, false)
            RxUtil.click(holder.itemView)
                    .subscribe {
                        val activity = requireActivity()
                        val intent1 = Intent()
                        // The whole bean goes back under KEY_NAME as the hosting activity's
                        // result, and then the screen closes.
                        intent1.putExtra("KEY_NAME", bean)
                        activity.setResult(Activity.RESULT_OK, intent1)
                        finish()
                    }
        }
        mAdapter = line2Adapter
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.background_color).size(Utils.dip2px(10f)).showLastDivider().build())

        mViewModel.changeListLiveData.observe(this, Observer {
            handlePageData(it)
            mSuperRefreshManager.finishRefresh()
        })
        mSuperRefreshManager.autoRefresh()
    }

    /**
     * This flag is set in initView before the first refresh, so initData already sees the mode
     * taken from the intent.
     */
    private var isStore = true

    override fun initData() {
        if (isStore) {
            // When the input holder is null, an empty search string is sent.
            mViewModel.getDeviceByStore(currentPage, mInputViewHolderScan?.inputText ?: "")
        } else {
            mViewModel.getDeviceByBusiness(currentPage, mInputViewHolderScan?.inputText ?: "")
        }
    }

    override fun lazyLoad() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val code = fixCode(data?.getStringExtra(ScanZXActivity.RESULT_CODE))
            if (!TextUtils.isEmpty(code)) {
                // Only a non-empty code replaces the field's text, so a cancelled or empty scan
                // leaves it unchanged.
                mInputViewHolderScan?.setText(R.id.etEquipmentId, code)
            }
        }

    }
}
