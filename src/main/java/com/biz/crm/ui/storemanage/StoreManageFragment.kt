/*
 * Shows a searchable, filterable, paged list of stores and lets the user act on exactly one ticked
 * store. A refresh first gets a device location through QueryLocUtil, then search() builds the
 * query from that location, the region fields in LocationCache, the ares/towns lists, the tag
 * filters, the name searches and the sub-channel code. StoreManageViewModel returns the page, and
 * handlePageData shows it. Region picks arrive as ChoseAddrassEvent, and new stores arrive as
 * StoreAddEvent; both start another refresh. The chosen province and city are kept in
 * LocationCache's temp fields until the view is destroyed.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.baidu.location.BDLocation
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.disPlayFreeUrl
import com.biz.crm.config.placeOrderUrl
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.entity.StorePaging
import com.biz.crm.event.ChoseAddrassEvent
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.sotrecheck.ChoseCityCheckMatterFragment
import com.biz.crm.ui.sotrecheck.ChosenRegions
import com.biz.crm.ui.web.WebViewActivity
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.crm.utils.RoundBackgroundColorSpan
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick
import com.zz.framework.core.ext.visible
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * The ViewModel is set up in onAttach, before initView subscribes to its LiveData.
 */
class StoreManageFragment : BaseLazySearchFilterListFragment<StoreManageViewModel>() {

    /**
     * Stays null until the first location query finishes, and search() sends 0.0 for latitude and
     * longitude while it is null.
     */
    var mBDLocation: BDLocation? = null
    var mCommonViewModel: CommonViewModel? = null
    /**
     * Shapes distances to two decimals, for example "3.14159" becomes "3.14".
     */
    val format = DecimalFormat("0.00")
    /**
     * Adapter position of the only ticked row, or -1 when no row is ticked; it keeps the ticks to
     * a single row.
     */
    var currentIndex = -1
    var searchName: String? = ""
    var subchannelCode: String? = ""
    /**
     * Area and town names from the region picker. They are sent as-is in every query and replaced
     * on each ChoseAddrassEvent.
     */
    var ares = arrayListOf<String>()
    var towns = arrayListOf<String>()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreManageViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onToolbarRightClicked() {
        // Menu index 0 opens the add-store screen with no selection needed. Indexes 1 and 2 go
        // through checkAction, so they only run when exactly one store is ticked, and both pass
        // that store's id as KEY_ID.
        BottomSheetDialogHolder.createDialog(context!!, 0, mutableListOf("门店新增","门店修改","门店停用"), object :BottomSheetDialogHolder.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                when(position){
                    0->{
                        IntentBuilder.Builder().startParentActivity(activity, AddVisitNavigationFragment::class.java)
                    }
                    1->{
                        checkAction {
                            IntentBuilder.Builder().putExtra("KEY_ID",it.id)
                                    .startParentActivity(activity,StoreManageEditNewFragment::class.java)
                        }

                    }
                    2->{
                        checkAction {
                            IntentBuilder.Builder().putExtra("KEY_ID",it.id)
                                    .putExtra("KEY_TYPE",2)
                                    .startParentActivity(baseActivity,StoreDetailFragment::class.java)

                        }
                    }

                }

            }
        })


    }

    /**
     * Builds the row title from the terminal name, adding one badge for each of isFee and isAct
     * that is true, in that order.
     */
    fun createTitle(item: StoreListEntity): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(item.terminalName)
        if (item.isFee) {
            val start = builder.length
            builder.append(" 费用 ")
            // The span covers only the two characters between the padding spaces. For a
            // three-character name, the badge text is appended at 3, so the span runs from 4 to 6.
            builder.setSpan(RoundBackgroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black), Color.WHITE), start + 1, start + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (item.isAct) {
            val start = builder.length
            builder.append(" 活动 ")
            builder.setSpan(RoundBackgroundColorSpan(Color.YELLOW, Color.WHITE), start + 1, start + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * A null distance shows as "0.00"; otherwise the string is parsed as a double and formatted to
     * two decimals.
     */
    fun getDistance(content: String?): String {
        return content?.let { format.format(it.toDouble()) } ?: "0.00"
    }

    override fun initView() {
        setTitle("门店管理")
        setToolbarRightText("操作")
        mSearchEd.setHint("输入门店名称、门店地址")
        llFilterNext.visible()
        // The left filter starts from whatever temp city LocationCache holds. onDestroyView clears
        // it, so a new view does not show an old pick.
        tvFilterNextLeft.text = LocationCache.getInstance().tempCityName
        val drawable = resources.getDrawable(R.mipmap.arr_d)
        tvFilterNextLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tvFilterNextLeft.compoundDrawablePadding = 3
        tvFilterNextLeft.onClick {
            // The region picker only opens after a location has come back, so taps before the
            // first refresh does nothing.
            if(mBDLocation!=null){
                IntentBuilder.Builder()
                        .putExtra("province", LocationCache.getInstance().tempProvinceName)
                        .putExtra("city", LocationCache.getInstance().tempCityName)
                        .putExtra("title","门店管理")
                        .startParentActivity(activity, ChoseCityCheckMatterFragment::class.java)
            }

        }

        tvFilterNextRight.text = "全部"
        tvFilterNextRight.onClick {
            showProgressView()
            // The sub-channel list is fetched each time this filter is tapped. The progress view
            // is dismissed in the subDataLiveData observer below.
            mViewModel.getSubDataDicByDictType()

        }

        mViewModel.subDataLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                val allDicts = arrayListOf<DictTypeEntity>()
                // A leading entry with a null code is added so that picking it sends a null
                // chanelType in the query.
                allDicts.add(DictTypeEntity(null, "全部", null, null, null, false))
                allDicts.addAll(it)
                val dataList = allDicts.map {
                    it.dictValue
                }
                BottomSheetDialogHolder.createDialog(requireContext(), 0, dataList, object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        val value = adapter?.data?.get(position) as? String
                        if (value != null) {
                            tvFilterNextRight.text = value
                            // The dialog items are allDicts mapped one-to-one in the same order,
                            // so the tapped position indexes allDicts directly.
                            subchannelCode = allDicts[position].dictCode
                            currentPage = 1
                            search()
                        }
                    }

                })
            }
        })
        etSearchNext.setHint("请输入经销商名称")
        // throttleLast emits only the latest text in each 450 ms window, so fast typing sends at
        // most one query per window; each query goes back to page 1.
        RxUtil.textChanges(etSearchNext).throttleLast(450, TimeUnit.MILLISECONDS).subscribe { key ->
            onTextChanged(key)
            // This text goes out as customerName, while the main search box's searchKey goes out
            // as terminalName.
            searchName = key
            currentPage = 1
            search()
        }

        mAdapter = CommonAdapter<StoreListEntity>(R.layout.item_store_manage_fragment, object : CommonAdapter.OnItemConvertable<StoreListEntity> {
            override fun convert(holder: BaseViewHolder, entity: StoreListEntity) {
                val builder = SpanUtils()
                builder.append("流程编号:")
                        .append("${entity.requestId ?: ""}")
                        .setForegroundColor(Color.parseColor("#0000FF"))
                        .setUnderline()
                val tvApplyNumberView = holder.getView<TextView>(R.id.itemStoreManageFragmentTvApplyNumber)
                tvApplyNumberView.text = builder.create()
                tvApplyNumberView.setOnClickListener { //审批流程链接点击事件
                    WebViewActivity.startWebView(activity!!, "${placeOrderUrl ?: ""}fridge/index.html#/flowDetail?requestId=${entity.requestId}", "审批流程", HashMap())
                }
                holder.setText(R.id.itemStoreManageFragmentTvTitle, createTitle(entity))
                        .setText(R.id.itemStoreManageFragmentTvCode, "地址:${entity.address}")
                        .setText(R.id.itemStoreManageFragmentTvAddress, "距离:${getDistance(entity.distance)}km")
                        .setText(R.id.itemStoreManageFragmentTvLocation, "渠道:${entity.channelName}")
                // Codes 01 to 03 share one label, and 04, 05 and 06 each have their own. Any other
                // code, including null, hides the status line.
                when (entity.auditStatus) {
                    "01", "02", "03" -> {
                        holder.setText(R.id.itemStoreManageFragmentTvStatus, "审批状态:审核中")
                                .setGone(R.id.itemStoreManageFragmentTvStatus, true)
                    }
                    "04" -> {
                        holder.setText(R.id.itemStoreManageFragmentTvStatus, "审批状态:已审批")
                                .setGone(R.id.itemStoreManageFragmentTvStatus, true)
                    }
                    "05" -> {
                        holder.setText(R.id.itemStoreManageFragmentTvStatus, "审批状态:已更新")
                                .setGone(R.id.itemStoreManageFragmentTvStatus, true)
                    }
                    "06" -> {
                        holder.setText(R.id.itemStoreManageFragmentTvStatus, "审批状态:已驳回")
                                .setGone(R.id.itemStoreManageFragmentTvStatus, true)
                    }
                    else -> {
                        holder.setGone(R.id.itemStoreManageFragmentTvStatus, false)
                    }
                }

                // Because rows are recycled, the box is set from the entity every time a row is
                // bound, not from the view's old state.
                val cb = holder.getView<CheckBox>(R.id.itemStoreManageFragmentCb)
                cb.isChecked = entity.isSelect
                cb.setOnClickListener {
                    entity.isSelect = !entity.isSelect
                    // Clears the row ticked before this tap and refreshes it. For example, with
                    // row 2 ticked, ticking row 5 unticks row 2, and currentIndex becomes 5.
                    // Tapping row 5 again unticks it and sets currentIndex to -1.
                    if (currentIndex != -1) {
                        (mAdapter?.data?.get(currentIndex) as? StoreListEntity)?.isSelect = false
                        mAdapter?.notifyItemChanged(currentIndex)
                        currentIndex = -1
                    }
                    currentIndex = if (entity.isSelect) {
                        holder.layoutPosition
                    } else {
                        -1
                    }
                }

                // Only registerStatus "1" counts as registered; any other value, including null,
                // shows the unregistered text.
                holder.setText(com.biz.sfa.xpp.R.id.tv_register, if (entity.registerStatus == "1") {
                    "店主微信状态：已注册"
                } else {
                    "店主微信状态：未注册"
                })
                holder.getView<TextView>(R.id.tv_register_btn).setOnClickListener {
                    X5WebViewActivity.startWebView(requireActivity(), disPlayFreeUrl + getString(R.string.url_feeExecuteDetail),
                            HashMap<String, Any>().apply {
                                // A null store id is sent as an empty terminalId.
                                put("terminalId", entity.id ?: "")
                            })
                }

                RxUtil.click(holder.itemView).subscribe {
                    IntentBuilder.Builder().putExtra("KEY_ID",entity.id)
                            .startParentActivity(baseActivity,StoreDetailFragment::class.java)
                }
            }
        })
        (mSuperRefreshManager.recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        // Change animations are turned off just above, so notifyItemChanged from the checkbox
        // logic redraws the row without a crossfade.
        mSuperRefreshManager.recyclerView.adapter=mAdapter

        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        // Every refresh, pull or autoRefresh, goes through loadLocation, so each query uses a
        // fresh position.
        mSuperRefreshManager.setOnRefreshListener {
            loadLocation()
        }
        mSuperRefreshManager.autoRefresh()

        mViewModel.storeListLiveData.observe(viewLifecycleOwner, Observer<StorePaging<StoreListEntity>> {
            if (it != null) {
                setTitle("门店管理(${it.clientNum})")
            }
            // A first page replaces the data the old index pointed to, so the single-selection index
            // is reset; appended pages keep it.
            if (currentPage == 1) {
                currentIndex = -1
            }
            handlePageData(it)
        })

        // Any result of a revert call reloads the list through the same location-then-search path.
        mViewModel.revertStoreAuditLiveData.observe(viewLifecycleOwner, Observer<Any> {
            mSuperRefreshManager.autoRefresh()
        })
    }

    /**
     * The handler saves the location, stops further updates and resets to page 1 before searching.
     * The search never runs if no location comes back.
     */
    private fun loadLocation() {
        QueryLocUtil.getInstance(activity).queryLoc {
            mBDLocation = it
            dismissProgressView()
            QueryLocUtil.getInstance(activity).stop()
            currentPage = 1
            // When no area is chosen and the cached city is empty but an area name is cached, that
            // area is added once. It becomes the area filter until a region event clears the list.
            if (ares.isEmpty() && TextUtils.isEmpty(LocationCache.getInstance().cityName()) && !TextUtils.isEmpty(LocationCache.getInstance().areaName())) {
                ares.add(LocationCache.getInstance().areaName())
            }
            search()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocationCache.getInstance().tempProvinceName = null
        LocationCache.getInstance().tempCityName = null
    }

    override fun lazyLoad() {
    }

    override fun search() {
        // Each tag filter is null when its key is missing or its value has another type. For
        // example, a distance tag of 5.0 sends distance 5.0, and a missing one sends null.
        val applyStatus = if (tagFilter.containsKey("是否费用")) tagFilter["是否费用"] as? Boolean else null
        val state = if (tagFilter.containsKey("是否活动")) tagFilter["是否活动"] as? Boolean else null
        val range = if (tagFilter.containsKey("距离范围")) tagFilter["距离范围"] as? Double else null

        mViewModel.queryStoreList(mapOf(
                "page" to currentPage,
                "lat" to (mBDLocation?.latitude ?: 0.0),
                "lng" to (mBDLocation?.longitude ?: 0.0),
                "terminalName" to searchKey,
                "isFee" to applyStatus,
                "isAct" to state,
                "distance" to range,
                "city" to LocationCache.getInstance().tempCityName,
                "province" to LocationCache.getInstance().tempProvinceName,
                "ares" to ares,
                "towns" to towns,
                "customerName" to searchName,
                "chanelType" to subchannelCode
        ))
    }

    /**
     * Runs the block only when exactly one loaded row is ticked. With none or several ticked, it
     * shows a toast instead.
     */
    fun checkAction(successBlock: (StoreListEntity) -> Unit) {
        mAdapter.data?.filter {
            (it as StoreListEntity).isSelect
        }?.let {
            if (it.size == 1) {
                successBlock(it[0] as StoreListEntity)
            } else {
                ToastUtils.showLong("请选择仅1个门店来进行操作")
            }
        }
    }

    /**
     * 注册门店
     */
    @Subscribe
    fun onStoreAddEvent(event:StoreAddEvent){
        // Reloads the list after a store is added, using the same refresh path as a pull-down.
        mSuperRefreshManager.autoRefresh()
    }

    @Subscribe
    fun onMessageEvent(b: ChoseAddrassEvent?) {
        // With no city in the event, the left filter shows the province name instead.
        if (TextUtils.isEmpty(b?.cityName)) {
            tvFilterNextLeft.text = b?.provinceName
        } else {
            tvFilterNextLeft.text = b?.cityName
        }
        // The old area and town picks are cleared before the new ones are added, so the picks
        // never pile up across events.
        ares.clear()
        towns.clear()
        b?.areaNames?.let {
            ares.addAll(it)
        }
        b?.townNames?.let {
            towns.addAll(it)
        }
        LocationCache.getInstance().tempProvinceName = b?.provinceName
        // A null city, or a null event, is stored as an empty string, so the query sends "" for
        // city instead of null.
        LocationCache.getInstance().tempCityName = b?.cityName ?: ""
        mSuperRefreshManager.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ChosenRegions static lists are cleared when this fragment is destroyed, so they do not
        // carry over to a later instance.
        ChosenRegions.ARES = null
        ChosenRegions.ARESCODES = null
        ChosenRegions.TOWNS = null
    }
}
