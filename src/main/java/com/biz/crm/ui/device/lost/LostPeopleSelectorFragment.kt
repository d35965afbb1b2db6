/*
 * Lets the user pick one person from a paged, searchable list and returns the chosen bean to the
 * calling activity as a result. The view model is created on attach. initView then reads the list
 * type from the intent, builds the row adapter and subscribes to lostPersonInfoLiveData. Each
 * refresh calls search, and the page it loads comes back through that LiveData to be merged by
 * handlePageData. Tapping a row sets RESULT_OK with the bean under KEY_NAME and closes the screen.
 */
package com.biz.crm.ui.device.lost

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.ui.device.bean.LostPersonInfoBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.io.Serializable

class LostPeopleSelectorFragment : BaseLazySearchListFragment<DeviceViewModel>() {

    /**
     * Defaults to "1" until initView replaces it from the intent; it chooses both the third-line
     * label and the type sent with every query in search.
     */
    private var type: String = "1"

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    override fun initView() {
        setTitle("请选择人员")
        mSearchEd.setHint("请输入人员姓名")

        type = intent.getStringExtra(IntentBuilder.KEY_TYPE)

        mAdapter = CommonAdapter(R.layout.item_line3, CommonAdapter.OnItemConvertable<LostPersonInfoBean> { holder, bean ->
            holder.setText(R.id.text_line_1_left, "姓名：")
            holder.setText(R.id.text_line_2_left, "组织：")
            // Type "4" shows the person type instead of the position
            holder.setText(R.id.text_line_3_left, if(type == "4"){
                "人员类型："
            }else{
                "职位："
            })

            holder.setText(R.id.text_line_1_right, bean.fullname)
            holder.setText(R.id.text_line_2_right, bean.org)
            holder.setText(R.id.text_line_3_right, if(type == "4"){
                bean.menType
            }else{
                bean.postion
            })

            holder.setGone(R.id.text_right, false)

            // Every click on a row posts the result and finishes, and the caller reads the
            // selected person from the KEY_NAME extra.
            RxUtil.click(holder.itemView).subscribe {
                requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("KEY_NAME", bean as Serializable)
                })
                finish()
            }
        })

        mSuperRefreshManager.recyclerView.setAdapter(mAdapter)
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.background_color)
                .size(Utils.dip2px(10f))
                .showLastDivider()
                .build())

        mViewModel.lostPersonInfoLiveData.observe(this, Observer {
            handlePageData(it)
            // Stops the refresh indicator once a page has arrived, whether it came from a
            // pull-to-refresh or a search.
            mSuperRefreshManager.finishRefresh()
        })
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so the list is current whenever this screen becomes visible
        // again.
        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {
        // Sends the current page and search text together with the type from the intent, so the
        // same screen serves several kinds of people lists.
        mViewModel.findPersonInfo(currentPage, searchKey, type)
    }

    override fun lazyLoad() {
    }
}
