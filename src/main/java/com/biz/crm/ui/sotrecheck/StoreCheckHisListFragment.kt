/*
 * Shows a searchable, paged list of store supervision check records and opens a read-only check
 * screen for the tapped record. The view model is created in onAttach so that initView can use it.
 * initView builds the adapter, wires item clicks, observes storeCheckHisList and starts a refresh.
 * search writes the search text, the page and a fixed client type into hisEntity before it
 * requests the list. Each page that arrives goes to handlePageData, and its size decides whether
 * more pages may be loaded.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.BaseSpecialUnit
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit

import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.DoorCheckListEntity
import com.biz.http.BasePaging
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.LogUtil
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder

import java.io.Serializable

class StoreCheckHisListFragment : BaseLazySearchListFragment<StoreCheckListViewModel>() {
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Must run before initView, which casts and observes mViewModel.
        initViewModel(StoreCheckListViewModel::class.java)
    }

    override fun initView() {
        title = "督导检查记录"
        mSearchEd.hint = "请输入门店名称搜索"
        mAdapter = CommonAdapter<DoorCheckListEntity>(
            R.layout.item_stock_check_list_layout,
            object : CommonAdapter.OnItemConvertable<DoorCheckListEntity> {
                override fun convert(helper: BaseViewHolder, item: DoorCheckListEntity) {
                    // The title view shows the store name followed by its tag labels, which
                    // bindTag builds.
                    val tagText: TextView? = helper.getView(com.biz.sfa.xpp.R.id.title)
                    bindTag(tagText, item.feeTag, item.actTag, item.frigTag, item.custName ?: "", item.flagStoreTag, item.brewTag)

                    // A checkStatus of "2" shows the in-progress label in blue and "1" shows the
                    // checked label in green. Any other value, including null, shows the unchecked
                    // label in red; the text and the colour use the same mapping.
                    helper.setText(com.biz.sfa.xpp.R.id.status, if ("2" == item.checkStatus) "检查中" else if ("1" == item.checkStatus) "已检查" else "未检查")
                    helper.setTextColor(com.biz.sfa.xpp.R.id.status, resources.getColor(
                        if ("2" == item.checkStatus) R.color.blue_light else if ("1" == item.checkStatus) R.color.green_light else R.color.red_light
                    ))
                    helper.setText(com.biz.sfa.xpp.R.id.textName, item.custAddr ?: "")

                    helper.setText(R.id.titleDistance, "检查日期")
                    helper.setText(com.biz.sfa.xpp.R.id.textDistance, item.visitDate ?: "")
                    helper.setText(com.biz.sfa.xpp.R.id.textChannel, item.channelTypeStr ?: "")
                }

                // Builds a span string of the name followed by one coloured label for each set
                // flag, each preceded by two spaces, in the fixed order fee, activity, device,
                // flagship, brew; a null view is skipped. For example, isFee 1, frigTag "1" and
                // brewTag 2 give the name, a blue fee label, an orange device label and a red brew
                // label.
                private fun bindTag(tagView: TextView?,
                                    isFee: Int?, isAct: Int?, frigTag: String?, name: String, flagStoreTag: Int?, brewTag: Int?) {
                    if (tagView != null) {
                        val build = SimplifySpanBuild()
                        build.append(name)
                        //费用
                        if (isFee != null && isFee == 1) {
                            build.append("  ")
                            val color = tagView.context.resources.getColor(R.color.blue_light)
                            build.append(SpecialLabelUnit("费用",  Color.WHITE, Utils.dip2px(12f), color)
                                .showBorder(color, 1f)
                                .setLabelBgRadius(2f)
                                .setPadding(4)
                                .setGravity(2) as BaseSpecialUnit)
                        }


                        //活动
                        if (isAct != null && isAct == 1) {
                            build.append("  ")
                            val color = tagView.context.resources.getColor(R.color.orange_light)
                            build.append(SpecialLabelUnit("活动",  Color.WHITE, Utils.dip2px(12f), color)
                                .showBorder(color, 1f)
                                .setLabelBgRadius(2f)
                                .setPadding(4)
                                .setGravity(2) as BaseSpecialUnit)
                        }

                        //设备
                        if (TextUtils.equals(frigTag, "1")) {
                            build.append("  ")
                            val color = tagView.context.resources.getColor(R.color.orange_light)
                            build.append(SpecialLabelUnit("设备",  Color.WHITE, Utils.dip2px(12f), color)
                                .showBorder(color, 1f)
                                .setLabelBgRadius(2f)
                                .setPadding(4)
                                .setGravity(2) as BaseSpecialUnit)
                        }

                        if (flagStoreTag != null && flagStoreTag == 1) {
                            build.append("  ")
                            val color = tagView.context.resources.getColor(R.color.blue_light)
                            // Unlike the first three labels, this label's radius and padding are
                            // converted from dp to pixels.
                            build.append(SpecialLabelUnit("旗舰店",  Color.WHITE, Utils.dip2px(12f), color)
                                .showBorder(color, 1f)
                                .setLabelBgRadius(Utils.dip2px(2f).toFloat())
                                .setPadding(Utils.dip2px(4f))
                                .setGravity(2) as BaseSpecialUnit)
                        }

                        // Only a brewTag of 1 or 2 maps to a label; any other value, including
                        // null, gives an empty string, and the label is then skipped below.
                        val brew = if (brewTag == 1) {
                            "冲泡重点"
                        } else if (brewTag == 2) {
                            "冲泡高潜"
                        } else {
                            ""
                        }
                        if (!TextUtils.isEmpty(brew)) {
                            build.append("  ")
                            val color = tagView.context.resources.getColor(R.color.red_light)
                            build.append(SpecialLabelUnit(brew,  Color.WHITE, Utils.dip2px(12f), color)
                                .showBorder(color, 1f)
                                .setLabelBgRadius(Utils.dip2px(2f).toFloat())
                                .setPadding(Utils.dip2px(4f))
                                .setGravity(2) as BaseSpecialUnit)
                        }

                        tagView.text = build.build()
                    }
                }
            }
        )
        mAdapter.setOnItemClickListener { _, _, position: Int ->
            val any = mAdapter.getItem(position)
            LogUtil.print("督导检查点击：" + GsonUtil.toJson(any))
            // getItem is untyped, so the type check is needed before the fields are read. The
            // record's visit, store and location fields go as extras to
            // StoreCheckMatterNoEditFragment, which starts in the parent activity. The nullable
            // Int tags are cast to Serializable? to pick that putExtra overload.
            if (any is DoorCheckListEntity) {
                (IntentBuilder.Builder())
                    .putExtra("visitId", any.visitId)
                    .putExtra("storeId", any.custId)
                    .putExtra("visitDate", any.visitDate)
                    .putExtra("clientName", any.custName)
                    .putExtra("clientCode", any.custCode)
                    .putExtra("clientId", any.clientId)
                    .putExtra("custAddr", any.custAddr)
                    .putExtra("longitude", any.longitude)
                    .putExtra("latitude", any.latitude)
                    .putExtra("disNumStr", any.disNumStr)
                    .putExtra("flagStoreTag", any.flagStoreTag as Serializable?)
                    .putExtra("brewTag", any.brewTag as Serializable?)
                    .startParentActivity(baseActivity, StoreCheckMatterNoEditFragment::class.java)
            }
        }
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        (mViewModel as StoreCheckListViewModel).storeCheckHisList.observe(this,
            Observer<BasePaging<DoorCheckListEntity>> { t ->
                handlePageData(t)
                // More pages are allowed only when this page came back full. With rows 20, a page
                // of 20 items enables load-more, while a page of 13 items or a null list disables
                // it.
                mSuperRefreshManager.setEnableLoadMore(t?.list?.size == mViewModel.entity.rows)
            })
        // Starts a refresh as soon as the view is built; lazyLoad is empty, so this is the only
        // first load scheduled here.
        mSuperRefreshManager.autoRefresh()
    }

    override fun lazyLoad() {

    }

    /**
     * Copies searchKey and currentPage into hisEntity and fixes clientType to "02" before
     * requesting. The result comes back through the storeCheckHisList observer set up in initView.
     */
    override fun search() {
        (mViewModel as StoreCheckListViewModel).hisEntity.clientName = searchKey
        (mViewModel as StoreCheckListViewModel).hisEntity.clientType = "02"
        (mViewModel as StoreCheckListViewModel).hisEntity.page = currentPage
        (mViewModel as StoreCheckListViewModel).getDoorCheckHisList()
    }
}
