/*
 * Shows a paged, searchable list of stores for supervision checks, narrowed by a chosen province,
 * city, areas and towns and by criteria from a filter screen. A pull-to-refresh first waits for a
 * location fix in loadLocation, which then calls search(). search() copies the region from
 * LocationCache's temp fields and the current criteria into mViewModel.entity and requests
 * storeCheckList; the storeCheckPage result feeds handlePageData and the header's store total.
 * Tapping a row asks the view model checkTerminalActive, and the isVisitLiveData answer either
 * opens the check screen for the remembered row or shows a message. The temp province and city in
 * LocationCache are shared with the region picker through ChoseAddrassEvent and are cleared in
 * onDestroyView.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit
import com.baidu.location.BDLocation
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.entity.CheckSelectEntity
import com.biz.crm.entity.DoorCheckListEntity
import com.biz.crm.event.ChoseAddrassEvent
import com.biz.crm.ext.getDouble
import com.biz.crm.viewholder.HorizontalViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.sfa.xpp.R
import com.biz.util.IdsUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick
import com.zz.framework.core.ext.visible
import org.greenrobot.eventbus.Subscribe

/**
 * 门店检查第一层界面
 */
class StoreCheckListFragment : BaseLazySearchFilterListFragment<StoreCheckListViewModel>() {
    /**
     * Area and town names from the last ChoseAddrassEvent; search() sends them with every request,
     * and loadLocation may seed ares with the cached area name.
     */
    private val ares = ArrayList<String>()
    private val towns = ArrayList<String>()
    private var horizontalViewHolder: HorizontalViewHolder? = null
    /**
     * Criteria returned by SupervisionCheckSelectFragment; while null, every criterion field that
     * search() copies from it becomes null.
     */
    private var currentCheckSelectEntity: CheckSelectEntity? = null
    /**
     * Remembers the tapped row while checkTerminalActive runs, because isVisitLiveData only
     * returns a pair and not the row it belongs to.
     */
    private var currentDoorCheckListEntity: DoorCheckListEntity? = null

    /**
     * Set by the first location callback in loadLocation; until then the city label ignores taps
     * and navigation sends null coordinates.
     */
    var mBDLocation: BDLocation? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Done in onAttach, which the Android lifecycle runs before view creation, so mViewModel
        // exists when initView observes its LiveData.
        initViewModel(StoreCheckListViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        IntentBuilder.Builder()
                .startParentActivity(baseActivity,StoreCheckHisListFragment::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used by the filter button below; a result of 200 that carries a
        // "data" CheckSelectEntity means the user applied new criteria.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            val checkData = data.getParcelableExtra<CheckSelectEntity>("data")
            if (checkData != null) {
                if (!TextUtils.isEmpty(LocationCache.getInstance().tempCityName)) {
                    tvFilter.text = LocationCache.getInstance().tempCityName
                }

                // New criteria replace the old ones whole, and search() runs at once with them.
                currentCheckSelectEntity = checkData
                search()
            }
        }
    }

    @Subscribe  //事件响应方法
    fun onMessageEvent(b: ChoseAddrassEvent?) {
        // The label shows the city, falling back to the province name when the city is null or
        // empty.
        if (TextUtils.isEmpty(b?.cityName)) {
            tvFilter.text = b?.provinceName
        } else {
            tvFilter.text = b?.cityName
        }
        // Areas and towns are replaced, not merged; a null list in the event leaves the matching
        // list empty.
        ares.clear()
        towns.clear()

        b?.areaNames?.let { ares.addAll(it) }
        b?.townNames?.let { towns.addAll(it) }

        LocationCache.getInstance().tempProvinceName = b?.provinceName
        // A null city is stored as "", which search() treats as missing and answers with the
        // choose-city toast.
        LocationCache.getInstance().tempCityName = b?.cityName ?: ""
        // autoRefresh fires the refresh listener, so the new region reaches the server through
        // loadLocation and then search().
        mSuperRefreshManager.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static fields on ChosenRegions when the fragment is destroyed.
        ChosenRegions.ARES = null
        ChosenRegions.ARESCODES = null
        ChosenRegions.TOWNS = null
    }

    override fun initView() {
        setTitle("督导检查")
        mSearchEd.hint = "输入门店名称、门店地址"
        setToolbarRightText("历史记录")
        tvFilter.visible()
        // Starts with whatever temp city is already cached, which may be null or empty.
        tvFilter.text = LocationCache.getInstance().tempCityName
        tvFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireContext(), com.biz.crm.R.mipmap.arr_d), null)
        tvFilter.compoundDrawablePadding = 3
        tvFilter.onClick {
            // Until the first location fix arrives the picker does not open, so early taps do
            // nothing.
            if (mBDLocation != null)
                IntentBuilder.Builder()
                        .putExtra("province", LocationCache.getInstance().tempProvinceName)
                        .putExtra("city", LocationCache.getInstance().tempCityName)
                        .putExtra("title", "督导检查")
                        .startParentActivity(activity, ChoseCityCheckMatterFragment::class.java)
        }

        filter.visible()

        // Opens the criteria screen with the current criteria and request code 100, which
        // onActivityResult checks for.
        RxUtil.click(filter).subscribe {
            IntentBuilder()
                    .putExtra("titleText","督导检查")
                    .putExtra("data", currentCheckSelectEntity)
                    .startParentActivity(requireActivity(),SupervisionCheckSelectFragment::class.java,100)
        }

        // Three header cells: index 0 holds the store total from storeCheckPage, 1 the monthly and
        // 2 the daily check counts from tsVisitNumInfoLiveData; each shows the loading text until
        // its data arrives.
        horizontalViewHolder = HorizontalViewHolder.createView(mAppbar, mutableListOf("读取中...", "读取中...", "读取中..."))
        mViewModel.tsVisitNumInfoLiveData.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer
            // The header's own list is edited in place and bound again, so the store total in cell
            // 0 is kept; without a header nothing is done.
            val texts = horizontalViewHolder?.getText() ?: return@Observer
            // Null counts are shown as 0, e.g. leaderMonthNum null gives "当月检查\n0".
            texts[1] = "当月检查\n${it.leaderMonthNum ?: 0}"
            texts[2] = "当日检查\n${it.leaderDayNum ?: 0}"
            horizontalViewHolder?.bindText(texts)
        })
        mAdapter = CommonAdapter(com.biz.crm.R.layout.item_plan_check_list, object : CommonAdapter.OnItemConvertable<DoorCheckListEntity> {
            override fun convert(helper: BaseViewHolder, item: DoorCheckListEntity) {
                helper.getView<TextView>(R.id.title)?.let {
                    bindTag(
                        it,
                        item.feeTag,
                        item.actTag,
                        item.frigTag,
                        item.projectTag,
                        item.custName ?: "",
                        item.flagStoreTag,
                        item.brewTag
                    )
                }
                val checkStatus: String? = item.checkStatus
                // "1" is checked, "2" in progress, anything else including null is unchecked; the
                // colour below uses the same mapping with green, blue and red.
                val state = when (checkStatus) {
                    "1" -> "已检查"
                    "2" -> "检查中"
                    else -> "未检查"
                }
                helper.setText(R.id.status, state)

                helper.setGone(com.biz.crm.R.id.ivNavigation, true)
                helper.getView<View>(com.biz.crm.R.id.ivNavigation)?.let {
                    RxUtil.click(it).subscribe {
                        // navigation needs the store's coordinates
                        if (item.lat.getDouble() <= 0 || item.lng.getDouble() <= 0) {
                            showToast("该门店没有经纬信息，请重新选择门店")
                        } else {
                            // This is the same request entity that search() fills: lat and lng get
                            // the device's fix and clientId the store, and the whole entity is
                            // passed as KEY_INFO2; the next search() overwrites lat and lng again.
                            val entity = mViewModel.entity
                            entity.lat = mBDLocation?.latitude
                            entity.lng = mBDLocation?.longitude
                            entity.clientId = item.custId
                            IntentBuilder.Builder()
                                .putExtra("KEY_INFO2",
                                    mViewModel.entity)
                                .startParentActivity(activity,StoreCheckNavigationFragment::class.java)
                        }
                    }
                }

                helper.setTextColor(R.id.status, ContextCompat.getColor(requireContext(),
                       when (checkStatus) {
                           "1" -> com.biz.crm.R.color.green_light
                           "2" -> com.biz.crm.R.color.blue_light
                           else ->  com.biz.crm.R.color.red_light
                       }
                ))
                helper.setText(R.id.textName, item.custAddr ?: "")
                helper.setText(R.id.textDistance, item.disNumStr ?: "")
                helper.setText(R.id.textChannel, item.channelTypeStr ?: "")
                // Blank or null store levels are shown as "--".
                helper.setText(R.id.storeLevelOne, if (item.cpStoreLevel.isNullOrBlank()) "--" else item.cpStoreLevel)
                helper.setText(R.id.storeLevelTwo, if (item.mgStoreLevel.isNullOrBlank()) "--" else item.mgStoreLevel)
            }

            // Builds the title as the store name followed by labels in a fixed order: fee,
            // activity, device, project, flagship, brew, each after two spaces. For example name
            // "A" with feeTag 1 and brewTag 2 gives "A", then the 费用 label, then the 冲泡高潜 label.
            private fun bindTag(tagView: TextView,
                                isFee: Int?,
                                isAct: Int?,
                                frigTag: String?,
                                projectTag: String?,
                                name: String,
                                flagStoreTag: Int?,
                                brewTag: Int?) {
                val build = SimplifySpanBuild()
                build.append(name)
                // Integer tags add a label only when they are exactly 1; null or any other value
                // adds nothing.
                if (isFee != null && isFee == 1) {
                    build.append("  ")
                    val feeColor = ContextCompat.getColor(requireContext(), com.biz.crm.R.color.blue_light)
                    build.append(SpecialLabelUnit("费用", Color.WHITE, Utils.dip2px(12F), feeColor).showBorder(feeColor, 1F).setLabelBgRadius(2F).setPadding(4).setGravity(2))
                }

                if (isAct != null && isAct == 1) {
                    build.append("  ")
                    val actColor = ContextCompat.getColor(requireContext(), com.biz.crm.R.color.orange_light)
                    build.append(SpecialLabelUnit("活动", Color.WHITE, Utils.dip2px(12F), actColor).showBorder(actColor, 1F).setLabelBgRadius(2F).setPadding(4).setGravity(2))
                }

                // frigTag is a String, so the device label needs the text "1".
                if (TextUtils.equals(frigTag, "1")) {
                    build.append("  ")
                    val frigTagColor = ContextCompat.getColor(requireContext(), com.biz.crm.R.color.color_666666)
                    build.append(SpecialLabelUnit("设备", Color.WHITE, Utils.dip2px(12F), frigTagColor).showBorder(frigTagColor, 1F).setLabelBgRadius(2F).setPadding(4).setGravity(2))
                }

                // The project label shows the tag text itself and is added for any non-empty
                // value.
                if (projectTag.isNullOrEmpty().not()) {
                    build.append("  ")
                    val projectTagColor = tagView.context.resources.getColor(com.biz.crm.R.color.color_purple)
                    build.append(SpecialLabelUnit(projectTag.toString(), Color.WHITE, Utils.dip2px(12F), projectTagColor).showBorder(projectTagColor, 1F).setLabelBgRadius(Utils.dip2px(2F)).setPadding(Utils.dip2px(4F)).setGravity(2))
                }

                if (flagStoreTag != null && flagStoreTag == 1) {
                    build.append("  ")
                    val flagStoreTagColor = ContextCompat.getColor(requireContext(), com.biz.crm.R.color.blue_light)
                    build.append(SpecialLabelUnit("旗舰店", Color.WHITE, Utils.dip2px(12F), flagStoreTagColor).showBorder(flagStoreTagColor, 1F).setLabelBgRadius(Utils.dip2px(2F)).setPadding(Utils.dip2px(4F)).setGravity(2))
                }

                // Only brewTag 1 or 2 gives a label; other values map to "", which the empty check
                // below skips.
                val brewTagStr = when(brewTag) {
                    1 -> "冲泡重点"
                    2 -> "冲泡高潜"
                    else -> ""
                }
                if (TextUtils.isEmpty(brewTagStr).not()) {
                    build.append("  ")
                    val textColor = ContextCompat.getColor(requireContext(), com.biz.crm.R.color.red_light)
                    build.append(SpecialLabelUnit(brewTagStr, Color.WHITE, Utils.dip2px(12F), textColor).showBorder(textColor, 1F).setLabelBgRadius(Utils.dip2px(2F)).setPadding(Utils.dip2px(4F)).setGravity(2))
                }

                tagView.text = build.build()
            }

        })
        // Only DoorCheckListEntity rows act on a tap; the progress view stays up until
        // isVisitLiveData answers.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = mAdapter.getItem(position)
            if (entity is DoorCheckListEntity) {
                currentDoorCheckListEntity = entity
                showProgressView()
                mViewModel.checkTerminalActive(entity.custId)
            }
        }
        // Progress is dismissed first, even for a null value. A true first value opens
        // StoreCheckMatterFragment with the fields of the remembered row; false shows the second
        // value as a message.
        mViewModel.isVisitLiveData.observe(viewLifecycleOwner,Observer{
            dismissProgressView()
            if (it == null) return@Observer
            if (it.first) {
                IntentBuilder.Builder()
                        .putExtra("storeId", currentDoorCheckListEntity?.custId)
                        .putExtra("visitDate", currentDoorCheckListEntity?.visitDate)
                        .putExtra("clientName", currentDoorCheckListEntity?.custName)
                        .putExtra("clientCode", currentDoorCheckListEntity?.custCode)
                        .putExtra("clientId", currentDoorCheckListEntity?.clientId)
                        .putExtra("custAddr", currentDoorCheckListEntity?.custAddr)
                        .putExtra("longitude", currentDoorCheckListEntity?.longitude)
                        .putExtra("latitude", currentDoorCheckListEntity?.latitude)
                        .putExtra("disNumStr", currentDoorCheckListEntity?.disNumStr)
                        .putExtra("custId", currentDoorCheckListEntity?.custId)
                        .putExtra("funX", "督导检查")
                        .putExtra("flagStoreTag", currentDoorCheckListEntity?.flagStoreTag)
                        .putExtra("brewTag", currentDoorCheckListEntity?.brewTag)
                        .putExtra("channelTypeStr", currentDoorCheckListEntity?.channelTypeStr)
                        .startParentActivity(baseActivity, StoreCheckMatterFragment::class.java)
            } else {
                ToastUtils.showLong(it.second)
            }
        })
        val mRecyclerView = mSuperRefreshManager.recyclerView
        mRecyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addDefaultItemDecoration()
        // Observed with viewLifecycleOwner as owner, like the other observers. Cell 0 gets
        // the total, 0 when paging or its total is null, before handlePageData deals with the
        // page.
        mViewModel.storeCheckPage.observe(viewLifecycleOwner, Observer { paging ->
            horizontalViewHolder?.getText()?.let {
                it[0] = "门店总数\n${paging?.total ?: 0}"
                horizontalViewHolder?.bindText(it)
            }
            handlePageData(paging)


        })

        // Stays visible until the first location callback in loadLocation dismisses it.
        showProgressView()

        // Each refresh waits for a new location fix before searching; search() itself reads
        // coordinates from LocationCache, not from mBDLocation.
        mSuperRefreshManager.setOnRefreshListener {
            LogUtils.e("OnRefresh")
            loadLocation()
        }


    }

    /**
     * On the first callback the fix is stored, further updates are stopped and the page is reset
     * to 1, so a refresh always reloads from the first page.
     */
    private fun loadLocation() {
        QueryLocUtil.getInstance(activity)
                .queryLoc { t ->
                    run {
                        mBDLocation = t
                        dismissProgressView()
                        QueryLocUtil.getInstance(activity).stop()
                        currentPage = 1
                        // With no areas picked, no cached city and a known cached area, that area
                        // alone is used; for example empty ares, city "" and area "X" give ares =
                        // ["X"].
                        if (ares.isEmpty() && TextUtils.isEmpty(LocationCache.getInstance().cityName())&& !TextUtils.isEmpty(LocationCache.getInstance().areaName())) {
                            ares.add(LocationCache.getInstance().areaName())
                        }
                        search()
                    }
                }
    }

    /**
     * Every return to the fragment, for example after finishing a check, reloads the list and the
     * header counts.
     */
    override fun onResume() {
        super.onResume()
        mSuperRefreshManager.autoRefresh()

        mViewModel.getTsVisitNumInfo()
    }

    override fun search() {
        // Province and city are required; finishRefresh stops the refresh indicator so it does not
        // keep spinning when the search is refused.
        if (TextUtils.isEmpty(LocationCache.getInstance().tempProvinceName)) {
            ToastUtils.showLong("请选择门店所在的省份")
            mSuperRefreshManager.finishRefresh()
            return
        }
        if (TextUtils.isEmpty(LocationCache.getInstance().tempCityName)) {
            ToastUtils.showLong("请选择门店所在的城市")
            mSuperRefreshManager.finishRefresh()
            return
        }
        // Splits the comma list and drops empty parts, and an empty result becomes null: "a,,b"
        // gives ["a","b"], while "" or a null entity gives null.
        val topList =  currentCheckSelectEntity?.isTop?.split(",")?.filter { it.isNotEmpty() }.let { if (it?.isEmpty() == true) null else it }
        mViewModel.entity.lat = LocationCache.getInstance().lat()
        mViewModel.entity.lng = LocationCache.getInstance().lon()
        mViewModel.entity.province = LocationCache.getInstance().tempProvinceName
        mViewModel.entity.city = LocationCache.getInstance().tempCityName
        mViewModel.entity.searchCity = LocationCache.getInstance().tempCityName
        mViewModel.entity.isFrig =  currentCheckSelectEntity?.isFrig
        mViewModel.entity.isTop =  topList?.toMutableList()
        mViewModel.entity.isAct =  currentCheckSelectEntity?.isAct
        mViewModel.entity.isFee =  currentCheckSelectEntity?.isFee
        mViewModel.entity.managementFeatures =  currentCheckSelectEntity?.managementFeatures
        mViewModel.entity.searchCustomerName =  currentCheckSelectEntity?.customerName
        mViewModel.entity.businessName =  currentCheckSelectEntity?.businessName
        mViewModel.entity.channelList =  IdsUtil.getList(currentCheckSelectEntity?.channel)
        mViewModel.entity.childChannelList =  IdsUtil.getList(currentCheckSelectEntity?.childChannel)
        mViewModel.entity.feeCodes =  IdsUtil.getList(currentCheckSelectEntity?.feeCode)
        mViewModel.entity.actCodes = IdsUtil.getList(currentCheckSelectEntity?.actCode)
        mViewModel.entity.cpTerminalVpo = currentCheckSelectEntity?.cpTerminalVpo
        mViewModel.entity.mgTerminalVpo = currentCheckSelectEntity?.mgTerminalVpo
        // The free-text box searches by store name or address through clientName.
        mViewModel.entity.clientName = searchKey
        mViewModel.entity.terminalTopLevel = currentCheckSelectEntity?.terminalTopLevel
        mViewModel.entity.monthTop = currentCheckSelectEntity?.monthTop
        mViewModel.entity.isActCodeOr = currentCheckSelectEntity?.isActCodeOr
        mViewModel.entity.isFeeCodeOr = currentCheckSelectEntity?.isFeeCodeOr
        mViewModel.entity.isChildChannelOr = currentCheckSelectEntity?.isChildChannelOr
        mViewModel.entity.isFrigOr = currentCheckSelectEntity?.isFrigOr
        mViewModel.entity.isTopOr = currentCheckSelectEntity?.isTopOr
        mViewModel.entity.isCpDisplayOr = currentCheckSelectEntity?.isCpDisplayOr
        mViewModel.entity.clientType = "02"
        // The current page is sent with a fixed page size of 10 rows.
        mViewModel.entity.page = currentPage
        mViewModel.entity.rows = 10
        mViewModel.entity.ares = ares
        mViewModel.entity.towns = towns
        mViewModel.storeCheckList()
    }

    /**
     * Empty on purpose for this screen: loading is driven by autoRefresh in onResume.
     */
    override fun lazyLoad() {
    }


    /**
     * Clearing the temp province and city means the next search() refuses to run until a region is
     * picked again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        QueryLocUtil.getInstance(activity).onDestroyView()
        LocationCache.getInstance().tempCityName = null
        LocationCache.getInstance().tempProvinceName = null
    }
}
