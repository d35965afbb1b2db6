/*
 * Lets the user pick a device asset for a lost or scrap application. The user can type an asset
 * code, or scan one with ScanZXActivity, and the matching devices are then loaded page by page. A
 * search or a refresh calls initData, which sends currentPage and the typed text to
 * getDeviceForLost. The pages come back through getLostChooseLivedata into handlePageData. Tapping
 * a row returns that LostDeviceChooseBean to the caller under "KEY_NAME" with RESULT_OK, and then
 * closes the screen.
 */
package com.biz.crm.ui.device.lost

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.ui.device.bean.LostDeviceChooseBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.utils.fixCode
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.BasePaging
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import rx.functions.Action1

class LostDeviceSelectorFragment : BaseLazyListFragment<DeviceViewModel>() {

    /**
     * This holder is created in initView and read in initData and onActivityResult. It is nullable
     * because createSearchViewScan receives a layout that may not be found.
     */
    private var mInputViewHolderScan: TextViewHolder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    override fun initView() {

        setTitle("请选择资产号")

        // The first action runs a search by refreshing the list, and the second opens the scanner.
        mInputViewHolderScan = TextViewHolder.createSearchViewScan(
            findViewById(R.id.topLayout1) as ViewGroup?,
            Action1<TextViewHolder> { t ->
                run {
                    mSuperRefreshManager?.autoRefresh()
                }
            }, Action1 {
                val intent = Intent(context, ScanZXActivity::class.java)
                // Request code 1 is the only one that onActivityResult handles.
                startActivityForResult(intent, 1)
            })


        mAdapter = CommonAdapter(R.layout.item_line2, object : CommonAdapter.OnItemConvertable<LostDeviceChooseBean> {
            override fun convert(holder: BaseViewHolder, bean: LostDeviceChooseBean) {

                holder.setText(R.id.text_line_1_left, "资产号：")
                holder.setText(R.id.text_line_2_left, "位置状态：")

                holder.setText(R.id.text_line_1_right, bean.cabinetCode)
                holder.setText(R.id.text_line_2_right, bean.getLocationText())
                holder.setVisible(R.id.text_right, false)

                RxUtil.click(holder.itemView)
                    .subscribe {
                        val activity = requireActivity()
                        // The chosen bean is set as the host activity's result before finish(), so
                        // the caller receives it in its own onActivityResult.
                        activity.setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("KEY_NAME", bean)
                        })
                        finish()
                    }
            }
        })

        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addItemDecoration(HorizontalDividerItemDecoration.Builder(
            context)
            .colorResId(R.color.background_color)
            .size(Utils.dip2px(10f)).showLastDivider().build())


        // The first load is started here, right after the view is built, because lazyLoad is
        // empty.
        mSuperRefreshManager.autoRefresh()

        mViewModel.lostChooseLivedata
            .observe(this, Observer<BasePaging<LostDeviceChooseBean>> { t ->
                handlePageData(t)
                mSuperRefreshManager.finishRefresh()
            })
    }

    override fun lazyLoad() {

    }

    override fun initData() {

        // The property is copied into a local val so that the null-safe read below works on one
        // stable reference; with no holder, an empty keyword is sent.
        val mInputViewHolderScan = mInputViewHolderScan
        mViewModel.getDeviceForLost(currentPage,
            mInputViewHolderScan?.getInputText() ?: "")

    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {

        when {
            requestCode == 1 && resultCode == Activity.RESULT_OK -> {
                // data can be null, so the extra is read with a safe call and fixCode receives a
                // string that may be null.
                val result = fixCode(data?.getStringExtra(ScanZXActivity.RESULT_CODE))
                // An empty scan leaves the input field unchanged.
                if (TextUtils.isEmpty(result)) return

                // The scanned code is written into the etEquipmentId field of the search holder,
                // where initData reads it on the next load.
                mInputViewHolderScan?.setText(R.id.etEquipmentId, result)
            }
            else -> {
            }
        }

    }
}
