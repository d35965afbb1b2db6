/*
 * Shows a scrollable list of store visit records, one row per StoreCheckListEntity, with the visit
 * state, address, distance and channel text. The view model is registered when the fragment
 * attaches. initView then builds the adapter, binds it to the refresh manager's RecyclerView and
 * starts the first refresh. Each row's title is built by bindTag: the customer name followed by up
 * to two coloured labels.
 */
package com.biz.crm.ui.plancheck.record

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit

import com.biz.base.BaseLazySearchTimeOneListFragment
import com.biz.crm.R
import com.biz.crm.common.KCommonAdapter
import com.biz.crm.entity.StoreCheckListEntity
import com.biz.crm.ui.plancheck.PlanCheckListViewModel
import com.biz.util.Utils

class PlanCheckRecordListFragment : BaseLazySearchTimeOneListFragment<PlanCheckListViewModel>() {
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Registers PlanCheckListViewModel as this fragment's view model while attaching, ahead of
        // the view setup in initView.
        initViewModel(PlanCheckListViewModel::class.java)
    }

    override fun initView() {
        title = "拜访记录"
        mAdapter = KCommonAdapter<StoreCheckListEntity>(R.layout.item_stock_check_list_layout)
                .addBindView { helper, item ->
                    bindTag(helper.getView(com.biz.sfa.xpp.R.id.title), item.feeTag, item.actTag, item.custName ?: "")
                    // Maps visitStatus to a state: "2" is visited, "1" is in progress, and any
                    // other value, including null, counts as not visited.
                    helper.setText(com.biz.sfa.xpp.R.id.status, if ("2" == item.visitStatus) "已拜访" else if ("1" == item.visitStatus) "拜访中" else "未拜访")
                    // Uses the same three-way branch as the status text, so the colour always
                    // matches the label (green, blue, red).
                    helper.setTextColor(com.biz.sfa.xpp.R.id.status, resources.getColor(if ("2" == item.visitStatus) R.color.green_light else if ("1" == item.visitStatus) R.color.blue_light else R.color.red_light))
                    // Null fields become empty strings, so a recycled row never keeps the previous
                    // item's text.
                    helper.setText(com.biz.sfa.xpp.R.id.textName, item.custAddr ?: "")
                    helper.setText(com.biz.sfa.xpp.R.id.textDistance, item.disNumStr ?: "")
                    helper.setText(com.biz.sfa.xpp.R.id.textChannel, item.channelTypeStr ?: "")
                }

        mAdapter.setOnItemClickListener { adapter, view, i ->
            if (mAdapter.getItem(i) is StoreCheckListEntity) {
            }
        }
        mSuperRefreshManager.run {
            recyclerView.adapter = mAdapter
            addDefaultItemDecoration()
            setEnableRefresh(true)
            // Starts the first load as soon as the list is wired up, without waiting for a pull
            // gesture.
            autoRefresh()
        }
    }

    /**
     * Builds the title as a span: the name, then for each non-empty tag two spaces and a bordered
     * label. For example, custName "A", feeTag "F" and a null actTag give "A  [F]". A null
     * TextView leaves nothing to do.
     */
    private fun bindTag(tag: TextView?, feeTag: String?, actTag: String?, custName: String) {
        tag?.apply {
            val build = SimplifySpanBuild().apply {
                append(custName)
                if (!TextUtils.isEmpty(feeTag)) {
                    append("  ")
                    val activityColor = context.resources.getColor(R.color.blue_light)
                    // White text at 12dp on a blue fill with a 1px blue border, 2dp corner radius
                    // and 4dp padding; toString() is reached only after the emptiness check.
                    append(SpecialLabelUnit(feeTag.toString(), (0XFFFFFFFF).toInt(), Utils.dip2px(12F), activityColor).showBorder(activityColor, 1F).setLabelBgRadius(Utils.dip2px(2F)).setPadding(Utils.dip2px(4f)).setGravity(2))

                }
                if (!TextUtils.isEmpty(actTag)) {
                    append("  ")
                    val activityColor = context.resources.getColor(R.color.orange_light)
                    // Same label style as the fee tag, but orange, so the activity tag stands
                    // apart from the fee tag.
                    append(SpecialLabelUnit(actTag.toString(), (0XFFFFFFFF).toInt(), Utils.dip2px(12F), activityColor).showBorder(activityColor, 1F).setLabelBgRadius(Utils.dip2px(2F)).setPadding(Utils.dip2px(4f)).setGravity(2))

                }
            }
            setText(build.build())
        }
    }

    override fun lazyLoad() {

    }
}
