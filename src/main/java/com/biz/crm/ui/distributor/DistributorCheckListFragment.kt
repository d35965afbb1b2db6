/*
 * Shows a searchable, refreshable list of distributor visits. Each row shows the customer name
 * with optional fee and activity tags, a visit status, the address and the customer code. Search
 * results from findDealerVisitList arrive on storeCheckList and go to handlePageData. Tapping a
 * row asks the view model to save a temporary visit note. The reply on isVisitLiveData either
 * opens DistributorCheckMatterFragment with the returned record or shows the server message.
 */
package com.biz.crm.ui.distributor

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit
import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.StoreCheckListEntity
import com.biz.http.BasePaging
import com.biz.util.IntentBuilder
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils

/**
 * @描述 经销商拜访
 */
class DistributorCheckListFragment : BaseLazySearchListFragment<DistributorCheckListViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DistributorCheckListViewModel::class.java)
    }

    override fun initView() {
        setTitle("经销商拜访")

        mSearchEd.hint = "请输入搜索内容"
        mAdapter = CommonAdapter<StoreCheckListEntity>(R.layout.item_distributor_check_list_layout,
            CommonAdapter.OnItemConvertable<StoreCheckListEntity> { helper, item ->
                helper?.getView<TextView>(com.biz.sfa.xpp.R.id.title).bindTag(item!!.feeTag,item.actTag,item.custName?:"")
                // "2" maps to visited in green and "1" to visiting in blue. Any other value, null
                // included, maps to not visited in red.
                helper!!.setText(com.biz.sfa.xpp.R.id.status,if ("2" == item.visitStatus) "已拜访" else if ("1" == item.visitStatus) "拜访中" else "未拜访")
                        .setTextColor(com.biz.sfa.xpp.R.id.status,resources.getColor(if ("2" == item.visitStatus) R.color.green_light else if ("1" == item.visitStatus) R.color.blue_light else R.color.red_light))
                    .setText(com.biz.sfa.xpp.R.id.textName,item.custAddr?:"")
                    .setText(com.biz.sfa.xpp.R.id.textDistance,item.custCode?:"")
            })
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val item = mAdapter.getItem(i)
            // The item is used only if it is a StoreCheckListEntity. The progress view shown here
            // is dismissed by the isVisitLiveData observer.
            if (item is StoreCheckListEntity) {
                showProgressView()
                mViewModel.saveTemporaryDealerVisitNote(item)
            }
        }
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        // Starts a load as soon as the view is built, since lazyLoad does nothing.
        mSuperRefreshManager.autoRefresh()

        mViewModel.storeCheckList.observe(
            this,
            Observer<BasePaging<StoreCheckListEntity>> { data -> handlePageData(data) }
        )

        mViewModel.isVisitLiveData.observe(viewLifecycleOwner,Observer {
            dismissProgressView()
            it?.apply {
                // A successful reply without obj falls through to the toast of its msg.
                obj?.apply {
                    IntentBuilder.Builder()
                        .putExtra("checkId", id)
                        .putExtra("storeId", custId)
                        .putExtra("checkDate", visitDate)
                        .putExtra("clientName", custName)
                        .putExtra("clientCode", custCode)
                        .putExtra("clientId", clientId)
                        .putExtra("mId",id)
                        .startParentActivity(
                            baseActivity as Activity?,
                            DistributorCheckMatterFragment::class.java
                        )
                }?:let {
                    ToastUtils.showLong(msg)
                }
            }
        })

    }

    override fun search() {
        // The search key is sent under "clientName". When the key is empty, it is still sent as
        // that value.
        mViewModel.findDealerVisitList(mapOf("clientName" to searchKey))
    }

    override fun lazyLoad() {
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment resumes, including after returning from the
        // visit screen.
        mSuperRefreshManager.autoRefresh()
    }

    // 名称后追加费用、活动标签
    private fun TextView?.bindTag(isFee: String?, isAct: String?, name:String?) {
        // The receiver can be null because getView's result is reached through a safe call.
        if (this == null) return
        SimplifySpanBuild().apply {
            append(name)
            // A label is added only for a non-empty tag. With isFee "X", the text becomes the
            // name, two spaces, then a white-on-blue "X" label with a border.
            if (!TextUtils.isEmpty(isFee)) {
                append("  ")
                val color = context.resources.getColor(R.color.blue_light)
                append(
                    SpecialLabelUnit(isFee.toString(),
                        Color.WHITE, Utils.dip2px(12f), color)
                        .showBorder(color,1f)
                        .setLabelBgRadius(2f)
                        .setPadding(4)
                        .setGravity(2)
                )
            }
            if (!TextUtils.isEmpty(isAct)) {
                append("  ")

                val color = context.resources.getColor(R.color.orange_light)
                append(
                    SpecialLabelUnit(isAct.toString(),
                        Color.WHITE, Utils.dip2px(12f), color)
                        .showBorder(color,1f)
                        .setLabelBgRadius(2f)
                        .setPadding(4)
                        .setGravity(2)
                )
            }
        }.also {
            // The built span replaces the whole text, so reused rows hold no old tags.
            this.text = it.build()
        }
    }
}
