/*
 * Shows a searchable list of planned store visits, filtered by weekday, with visit and order
 * counters in the app bar above it. A refresh asks for a location fix and, once it arrives, resets
 * to page 1 and calls search(). search() copies the cached location, the chosen weekday and the
 * search key into the shared mViewModel.entity, then asks the view model for the list. Tapping a
 * store either checks for a visit already in progress (plan type "02") or saves a temporary visit
 * note (plan type "01"). Either result opens PlanCheckMatterFragment, using the tapped row kept in
 * currentEntity.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.baidu.location.BDLocation
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.entity.StoreCheckListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.storemanage.StoreAddFragment
import com.biz.crm.ui.visit.plan.VisitRecordReportListFragment
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.HorizontalViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.sfa.xpp.R
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.gone
import com.zz.framework.core.ext.onClick
import com.zz.framework.core.ext.visible
import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit

/**
 * 计划拜访
 */
class PlanCheckListFragment : BaseLazySearchFilterListFragment<PlanCheckListViewModel>() {
    override fun lazyLoad() {
    }

    /**
     * Four-cell counter strip added to the app bar in initView and filled by bindText when counter
     * data arrives.
     */
    var horizontalViewHolder: HorizontalViewHolder? = null
    /**
     * Obtained in onAttach through registerSingleViewModel; nothing else in this fragment reads
     * it.
     */
    var mCommonViewModel: CommonViewModel? = null
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The list view model is set up here, before initView, so every observer registered there
        // has a mViewModel to attach to.
        initViewModel(PlanCheckListViewModel::class.java, javaClass.canonicalName)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    /**
     * Menu type from the launching intent, or "" when the extra or intent is missing; it is
     * appended to the "funX" extra, for example "计划拜访" plus "03" gives "计划拜访03".
     */
    private val mType by lazy {
        intent?.getStringExtra("KEY_MENU_TYPE") ?: ""
    }
    /**
     * Banner under the counter strip that shows the week description text from
     * visitMessageLiveData.
     */
    private val mTextView by lazy { TextView(context) }
    /**
     * Stays true until the first counter response, so the server's current weekday is put into the
     * filter only once and a later pick by the user is not overwritten.
     */
    private var isFirst = true
    /**
     * The row last tapped. The isVisit and temporary-note observers read its distance, channel and
     * address, because their own result objects do not supply those values.
     */
    private var currentEntity: StoreCheckListEntity? = null
    override fun onTextChanged(editable: String?) {
        super.onTextChanged(editable)
        // Any change to the search text resets the weekday filter to "全部". post makes the change
        // run later on the UI thread, after the base class has handled the text change.
        tvFilter.post { tvFilter.text = "全部" }
    }

    override fun initFilter() {

    }

    /**
     * The toolbar's right button opens the add-store screen.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        IntentBuilder.Builder()
                .startParentActivity(activity, StoreAddFragment::class.java)
    }

    override fun initView() {
        setTitle("计划拜访")
        mSearchEd.hint = "输入门店名称、门店地址"
        setToolbarRightText("门店新增")
        mTextView.setBackgroundColor(ContextCompat.getColor(context!!, com.biz.crm.R.color.color_b9b9b9))
        mTextView.setTextColor(ContextCompat.getColor(context!!, com.biz.crm.R.color.color_333333))
        mTextView.gravity = Gravity.CENTER_HORIZONTAL
        mTextView.setPadding(ConvertUtils.dp2px(10f), 0, ConvertUtils.dp2px(10f), 0)
        // Asks for the week description; the observer below ignores null or empty text, so the
        // banner keeps its last value.
        mViewModel.getWeekDescription()
        mViewModel.visitMessageLiveData.observe(this, Observer { text ->
            if (!TextUtils.isEmpty(text)) {
                mTextView.text = text
            }
        })

        filterTv.text = "拜访\n记录"
        filterTv.visibility = View.VISIBLE
        filterTv.onClick {
            // The "拜访\n记录" button opens the visit record report with KEY_TYPE "02".
            IntentBuilder.Builder().putExtra("KEY_TYPE", "02").startParentActivity(activity, VisitRecordReportListFragment::class.java)

        }
        filter.visibility = View.GONE
        tvFilter.onClick {
            val list = mutableListOf("全部", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")
            BottomSheetDialogHolder.createDialog(requireContext(), 0, list, object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                    // Sets the filter to the picked label, for example index 3 gives "星期三". If the
                    // adapter data is not a string list or the index is out of range, the filter
                    // becomes an empty string, and search() sends that as todayWeek.
                    tvFilter.text = ((adapter?.data as? List<String>)?.getOrNull(i) ?: "")
                    // autoRefresh runs the refresh listener, which fetches a location and then
                    // calls search() with the new weekday.
                    mSuperRefreshManager.autoRefresh()
                }
            })
        }
        // Placeholder "读取中..." cells are shown until the first counter response replaces them.
        horizontalViewHolder = HorizontalViewHolder.createView(mAppbar, mutableListOf("读取中...", "读取中...", "读取中...", "读取中..."))
        mAppbar.addView(mTextView)
        // Counter data also hides the progress indicator and reveals the weekday filter. A null
        // value only hides the progress indicator.
        mViewModel.tsVisitNumInfoLiveData.observe(viewLifecycleOwner, Observer { it ->
            dismissProgressView()
            it?.let {
                tvFilter.visible()
                if (isFirst) {
                    tvFilter.text = it.todayWeek
                    isFirst = false
                }
                // A missing count shows as "0". For example, visitedMonthNum 3 and visitMonthNum
                // null give "当月拜访\n3/0".
                horizontalViewHolder?.bindText(mutableListOf(
                        "当月拜访\n${it.visitedMonthNum ?: "0"}/${it.visitMonthNum ?: "0"}",
                        "当月下单\n${it.orderedMonthNum ?: "0"}",
                        "当日拜访\n${it.visitedNum ?: "0"}/${it.visitNum ?: "0"}",
                        "当日下单\n${it.orderedNum ?: "0"}"
                ))
            }
        })


        // Binds one store row: name with tag labels, visit frequency, status, address, distance,
        // channel and two store levels, with "--" for blank levels or frequency.
        mAdapter = CommonAdapter<StoreCheckListEntity>(com.biz.crm.R.layout.item_plan_check_list)
        { holder: BaseViewHolder, item: StoreCheckListEntity ->
            bindTag(holder.getView(R.id.title), item.feeTag,
                    item.actTag, item.isBackLog,
                    item.frigTag,
                    item.signValidateType,
                    item.custName ?: "",
                    item.flagStoreTag,
                    item.brewTag, item.projectTag)
            holder.setVisible(R.id.linearLayout3, true)?.setText(R.id.storeVisitTimes, if (item.visitFrequency.isNullOrBlank()) "--" else item.visitFrequency)
            // The navigation icon is hidden, but a click subscription is still attached below. If
            // the icon were shown, it would open store navigation with this row and the current
            // query entity.
            holder.setGone(com.biz.crm.R.id.ivNavigation, true)
            RxUtil.click(holder.getView<View>(com.biz.crm.R.id.ivNavigation))
                    .subscribe {
                        IntentBuilder.Builder()
                                .putExtra("KEY_INFO", item as Parcelable)
                                .putExtra("KEY_INFO2", mViewModel.entity as Parcelable)
                                .startParentActivity(activity, PlanStoreNavigationFragment::class.java)
                    }

            // Visit status "2" shows 已拜访 in green, "1" shows 拜访中 in blue, and any other value,
            // including null, shows 未拜访 in red.
            holder.setText(R.id.status, when (item.visitStatus) {
                "2" -> "已拜访"
                "1" -> "拜访中"
                else -> "未拜访"
            })
            holder.setTextColor(R.id.status,
                when (item.visitStatus) {
                    "2" -> resources.getColor(com.biz.crm.R.color.green_light)
                    "1" -> resources.getColor(com.biz.crm.R.color.blue_light)
                    else -> resources.getColor(com.biz.crm.R.color.red_light)
                }
            )
            holder.setText(R.id.textName, item.custAddr ?: "")
            holder.setText(R.id.textDistance, item.disNumStr ?: "")
            holder.setText(R.id.textChannel, item.channelTypeStr ?: "")
            holder.setText(R.id.storeLevelOne,if (item.cpStoreLevel.isNullOrBlank()) "--" else item.cpStoreLevel)
            holder.setText(R.id.storeLevelTwo,if (item.mgStoreLevel.isNullOrBlank()) "--" else item.mgStoreLevel)
        }
        // Only "02" and "01" plan types start a request. For any other type the progress indicator
        // shown here stays until another response dismisses it.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as? StoreCheckListEntity)?.let {
                showProgressView()
                // Saved before the request so the result observers can add this row's extra
                // details.
                currentEntity = it
                if (it.planType == "02") {
                    mViewModel.isVisit(it)
                } else if (it.planType == "01") {
                    mViewModel.saveTemporaryVisitNote(it.clientId, it.custName, it.clientType, it.custCode, "01")
                }


            }
        }


        // The pair's first value tells whether a new visit may start; its second value is the
        // record whose fields fill the PlanCheckMatterFragment extras.
        mViewModel.isVisitLiveData.observe(viewLifecycleOwner, Observer { pair ->
            dismissProgressView()
            pair?.let {
                if (it.first) {
                    pair.second?.let {
                        IntentBuilder.Builder()
                                .putExtra("checkId", it.id)
                                .putExtra("mId", it.id)
                                .putExtra("storeId", it.custId)
                                .putExtra("checkDate", it.visitDate)
                                .putExtra("clientName", it.custName)
                                .putExtra("clientCode", it.custCode)
                                .putExtra("clientId", it.clientId)
                                .putExtra("custAddr", it.custAddr)
                                .putExtra("longitude", it.longitude)
                                .putExtra("latitude", it.latitude)
                                .putExtra("disNumStr", currentEntity?.disNumStr)
                                .putExtra("isBackLog", pair.second?.isBackLog)
                                .putExtra("KEY_MENU_TYPE", intent.getStringExtra("KEY_MENU_TYPE")).putExtra("funX", "计划拜访" + mType)
                                .putExtra("flagStoreTag", it.flagStoreTag)
                                .putExtra("brewTag", it.brewTag)
                                .putExtra("channelTypeStr", currentEntity?.channelTypeStr)
                                .startParentActivity(baseActivity, PlanCheckMatterFragment::class.java)
                    }
                } else {
                    // Shown when the first value is false, meaning another store visit is still
                    // open.
                    ToastUtils.showLong("已存在拜访中的门店，请先完成离店才能进行下一次拜访")
                }
            }

        })

        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        // Each page result goes to handlePageData, which relies on currentPage as set by
        // loadLocation or the base class's paging.
        mViewModel.storeCheckList.observe(this, Observer { list ->
            handlePageData(list)
        })
        // A non-null first value is the saved visit note and opens the check screen. Otherwise a
        // non-null second value is shown as an error toast. When both are null, only the progress
        // indicator is hidden.
        mViewModel.saveTemporaryVisitNoteLiveData.observe(viewLifecycleOwner, Observer { pair ->
            dismissProgressView()
            pair?.let {
                if (it.first != null) {
                    pair.first?.let {
                        IntentBuilder.Builder()
                                .putExtra("checkId", it.id)
                                .putExtra("storeId", it.custId)
                                .putExtra("checkDate", it.visitDate)
                                .putExtra("clientName", it.custName)
                                .putExtra("clientCode", it.custCode)
                                .putExtra("clientId", it.clientId)
                                .putExtra("custAddr", currentEntity?.custAddr)
                                .putExtra("longitude", it.longitude)
                                .putExtra("latitude", it.latitude)
                                .putExtra("disNumStr", currentEntity?.disNumStr)
                                .putExtra("KEY_MENU_TYPE", intent.getStringExtra("KEY_MENU_TYPE"))
                                .putExtra("funX", "计划拜访" + mType)
                                .putExtra("flagStoreTag", it.flagStoreTag)
                                .putExtra("brewTag", it.brewTag)
                                .putExtra("channelTypeStr", currentEntity?.channelTypeStr)
                                .startParentActivity(baseActivity, PlanCheckMatterFragment::class.java)
                    }
                } else if (pair.second != null) {
                    ToastUtils.showLong(pair.second)
                }
            }

        })

        // Stays visible until the location callback or the first LiveData response dismisses it.
        showProgressView()
        // Every pull-to-refresh, and every autoRefresh call, gets a fresh location before it
        // searches.
        mSuperRefreshManager.setOnRefreshListener { loadLocation() }
        mFilterFrameHolder.gone()
    }

    /**
     * Location is fetched only to refresh LocationCache timing. search() reads coordinates from
     * LocationCache, not from the BDLocation passed to the callback.
     */
    private fun loadLocation() {
        QueryLocUtil.getInstance(activity).queryLoc { mDBLocation: BDLocation ->
            dismissProgressView()
            // Stopped after the first fix, so each refresh gives one callback and one search.
            QueryLocUtil.getInstance(activity).stop()
            // A refresh always starts again from the first page.
            currentPage = 1
            search()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment returns to the foreground, the list and counters are reloaded, so
        // visit status changes made on the check screen show up here.
        mSuperRefreshManager.autoRefresh()
        mViewModel.getTsVisitNumInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Builds the query from shared state: the LocationCache coordinates and city, the weekday
     * label as shown, and the search key. Client type is fixed at "02".
     */
    override fun search() {
        mViewModel.entity.lat = LocationCache.getInstance().lat()
        mViewModel.entity.lng = LocationCache.getInstance().lon()
        mViewModel.entity.province = LocationCache.getInstance().tempProvinceName
        mViewModel.entity.city = LocationCache.getInstance().tempCityName
        // The filter label itself, such as "星期一" or "全部", is sent as todayWeek.
        mViewModel.entity.todayWeek = tvFilter.text.toString()
        mViewModel.entity.clientName = searchKey
        mViewModel.entity.clientType = "02"
        mViewModel.entity.page = currentPage
        mViewModel.storeCheckList()
    }


    /**
     * Builds the row title as the store name followed by colored rounded labels, each separated by
     * two spaces. The order is fee, activity, backlog, fridge, project, flagship, then brew.
     */
    private fun bindTag(tagView: TextView?,
                        isFee: String?, isAct: String?, isBackLog: String?,
                        frigTag: String?, signValidateType: String?, name: String,
                        flagStoreTag: Int?,/*0不是旗舰 1 是旗舰*/ brewTag: Int?/*1冲泡重点 2冲泡高潜*/, projectTag: String?) {
        // A null view is skipped; no text is set.
        tagView?.let {
            val build = SimplifySpanBuild().append(name)
            // Empty or null tag strings add no label, so a store with no tags shows only its name.
            if (!TextUtils.isEmpty(isFee)) {
                build.append("  ")
                val color = it.context.resources.getColor(com.biz.crm.R.color.blue_light)
                build.append(SpecialLabelUnit(isFee.toString(), Color.WHITE, Utils.dip2px(12f), color)
                        .showBorder(color, 1f)
                        .setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2))
            }
            if (!TextUtils.isEmpty(isAct)) {
                build.append("  ")
                val color = it.context.resources.getColor(com.biz.crm.R.color.orange_light)
                build.append(SpecialLabelUnit(isAct.toString(), Color.WHITE, Utils.dip2px(12f), color)
                        .showBorder(color, 1f)
                        .setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2))
            }
            if (!TextUtils.isEmpty(isBackLog)) {
                build.append("  ")
                val color = it.context.resources.getColor(com.biz.crm.R.color.color_red)
                build.append(SpecialLabelUnit(isBackLog.toString(), Color.WHITE, Utils.dip2px(12f), color)
                        .showBorder(color, 1f)
                        .setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2))
            }
            if (!TextUtils.isEmpty(frigTag)) {
                build.append("  ")
                val color = it.context.resources.getColor(com.biz.crm.R.color.color_666666)
                build.append(SpecialLabelUnit(frigTag.toString(), Color.WHITE, Utils.dip2px(12f), color)
                        .showBorder(color, 1f)
                        .setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2))
            }
            if (!TextUtils.isEmpty(projectTag)) {
                build.append("  ")
                val color = it.context.resources.getColor(com.biz.crm.R.color.color_purple)
                build.append(SpecialLabelUnit(projectTag.toString(), Color.WHITE, Utils.dip2px(12f), color)
                        .showBorder(color, 1f)
                        .setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2))
            }
            // Only a value of exactly 1 adds the flagship label; 0 or null adds none.
            if (flagStoreTag == 1) {
                build.append("  ")
                val color = it.context.resources.getColor(com.biz.crm.R.color.blue_light)
                build.append(SpecialLabelUnit("旗舰店", Color.WHITE, Utils.dip2px(12f), color)
                        .showBorder(color, 1f)
                        .setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2))
            }
            // For example, brewTag 1 gives a "冲泡重点" label, 2 gives "冲泡高潜", and null or any other
            // value gives no label.
            val text = when (brewTag) {
                1 -> {
                    "冲泡重点"
                }
                2 -> {
                    "冲泡高潜"
                }
                else -> {
                    ""
                }
            }
            if (!TextUtils.isEmpty(text)) {
                build.append("  ")
                val color = it.context.resources.getColor(com.biz.crm.R.color.red_light)
                build.append(SpecialLabelUnit(text, Color.WHITE, Utils.dip2px(12f), color)
                        .showBorder(color, 1f)
                        .setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2))
            }
            // The finished span replaces the whole title text, so no labels are left over when a
            // recycled row is bound again.
            tagView.text = build.build()
        }
    }
}
