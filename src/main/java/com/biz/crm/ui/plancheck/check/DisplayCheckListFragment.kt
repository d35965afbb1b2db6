/*
 * Shows the display-check entries of one store visit in two lists, loads them through the view
 * model, and on a tap opens the detail screen or web page that matches the entry type. initData
 * copies the intent extras into fields. The refresh and load-more listeners pass those fields to
 * the view model, and observers of its two LiveData streams fill the lists and stop the refresh
 * indicator. The first request comes from autoRefresh in onResume, which runs after onViewCreated,
 * so the fields are already set when it is sent. fromCheck, flagStoreTag and brewTag are public
 * because DisplayCheckListItemConverter reads them while binding rows.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.icu.text.DecimalFormat
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.config.disPlayFreeUrl
import com.biz.crm.entity.DisplayCheckListEntity
import com.biz.crm.entity.NewDisplayInfo
import com.biz.crm.event.RefreshCheckListEvent
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.http.LocationCache
import com.biz.util.IntentBuilder
import com.biz.util.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.math.RoundingMode

import org.greenrobot.eventbus.Subscribe

class DisplayCheckListFragment : BaseLiveDataFragment<DisplayCheckViewModel>() {

    /**
     * Adapter of the paged entry list in R.id.list. Its rows are bound by
     * DisplayCheckListItemConverter, and mPage decides whether a result replaces or extends them.
     */
    private lateinit var mAdapter: CommonAdapter<DisplayCheckListEntity>

    /**
     * Adapter of R.id.list2. Each NewDisplayInfo row carries a projectList, and the ids of those
     * projects are sent to the web page when the row is tapped.
     */
    private lateinit var mInfoAdapter: CommonAdapter<NewDisplayInfo>

    /**
     * Store identifier from the intent. It becomes an empty string when null is passed to the view
     * model.
     */
    private var storeId: String? = null

    /**
     * Sent under the key checkId to the local screens, and under the key visitId to the sotrecheck
     * screens and the web pages.
     */
    private var checkId: String? = null

    /**
     * Used only by the entry-list query.
     */
    private var checkDate: String? = null

    /**
     * True when the screen is opened for checking rather than collecting. It selects query type 2
     * instead of 1, chooses which detail screens open, and chooses the status wording the
     * converter shows.
     */
    var fromCheck: Boolean = false

    /**
     * Sent as clientCode to the brew page and the info query, and as terminalCode to the info
     * page.
     */
    private var clientCode: String? = null

    /**
     * Read by the converter for brew rows. flagStoreTag 1 adds a label, and brewTag 1 or 2 picks
     * the label text. initData sets both to 0 when the extra is absent.
     */
    var flagStoreTag: Int? = null
    var brewTag: Int? = null
    /**
     * Chooses the brew page's isXieFa value, the info page URL and its funType, and is passed to
     * getDisplayInfoNew.
     */
    private var isCheckXF = false

    /**
     * Page index of the entry list. Refresh resets it to 1, load-more increments it before the
     * request, and the observer treats 1 as "replace".
     */
    private var mPage = 1
    /**
     * Forwarded to every screen and web page this fragment opens. Defaults to true.
     */
    private var editable: Boolean = true
    /**
     * Reference position used for the watermark's distance, and forwarded to the ZX and
     * free-display screens.
     */
    private var longitude: String? = null
    private var latitude: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_display_chcek, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is created here, before onViewCreated, because initObserver and the
        // refresh listeners read mViewModel.
        initViewModel(DisplayCheckViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first because it assigns the lateinit adapters that the observers
        // write to. initData only fills fields that are read later, when listeners fire.
        initView()
        initObserver()
        initData()
    }

    private fun initObserver() {
        mViewModel
                .storeDisplayCheckList
                .observe(this, Observer {
                    // Both indicators are stopped because the same observer serves refresh and
                    // load-more responses.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    it?.let {
                        // Page 1 replaces the rows and later pages append. For example, a refresh
                        // followed by two load-mores shows pages 1, 2 and 3 in order.
                        if (mPage == 1) {
                            mAdapter.setNewData(it.list)
                        } else {
                            mAdapter.addData(it.list)
                        }
                    }
                    // A null result, or hasNextPage false, turns load-more off, so more pages are
                    // requested only while the server reports them.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it != null && it.hasNextPage)
                })

        // The info list is not paged. Each non-null result replaces all of its rows, and a null
        // result leaves the previous rows on screen.
        mViewModel.displayInfoLiveData.observe(this, Observer {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            it?.let {
                mInfoAdapter.setNewData(it)
            }
        })
    }

    private fun initView() {
        setTitle("陈列拍照")
        // A single divider instance is shared by both lists.
        val divider = HorizontalDividerItemDecoration.Builder(requireContext())
                .colorResId(R.color.color_background_app).size(1)
                .showLastDivider()
                .build()

        // The converter receives this fragment so it can read fromCheck and the tags, and so it
        // has a Context for colours.
        mAdapter = CommonAdapter(R.layout.item_stock_check_display_list_layout, DisplayCheckListItemConverter(this))
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                try {
                    // A missing item ends the click without action. Any exception in the branches
                    // below is caught and logged, and the tap then does nothing.
                    val item: DisplayCheckListEntity = mAdapter.getItem(position) as DisplayCheckListEntity?
                            ?: return
                    // Dispatch by entry type: FY, ZX and free open native screens, brew opens a
                    // web page, and any other type does nothing.
                    if ("FY" == item.actDescType) { //费用
                        // When isToTerm is "1", DisplayCostCheckFragment opens and is the only
                        // screen that also receives the sign status and text. Any other value
                        // opens DisplayStoreCheckFragment.
                        if ("1" == item.isToTerm) {
                            IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("checkId", checkId)
                                    .putExtra("actCode", item.costCode)
                                    .putExtra("actTerminalId", item.actTerminalId)
                                    .putExtra("styleId", item.styleId)
                                    .putExtra("editable", editable)
                                    .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                    .putExtra("customerName", item.customerName)
                                    .putExtra("customerCode", item.customerCode)
                                    .putExtra("brandCode", item.brandCode)
                                    .putExtra("fromCheck", fromCheck)
                                    .putExtra("signStatus", item.signStatus)
                                    .putExtra("signStatusText", item.signText)
                                    .startParentActivity(baseActivity, DisplayCostCheckFragment::class.java)
                        } else {
                            IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("checkId", checkId)
                                    .putExtra("actCode", item.costCode)
                                    .putExtra("actTerminalId", item.actTerminalId)
                                    .putExtra("styleId", item.styleId)
                                    .putExtra("editable", editable)
                                    .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                    .putExtra("customerName", item.customerName)
                                    .putExtra("customerCode", item.customerCode)
                                    .putExtra("brandCode", item.brandCode)
                                    .putExtra("fromCheck", fromCheck)
                                    .startParentActivity(baseActivity, DisplayStoreCheckFragment::class.java)
                        }
                    } else if ("ZX" == item.actDescType) { //活动
                        // Only in check mode with isExecute equal to 1 does the sotrecheck ZX
                        // screen open; it gets checkId as visitId and the entry id as exeId.
                        // Otherwise the local ZX screen opens with checkId, fromCheck and the cost
                        // name as title.
                        if (fromCheck && item.isExecute != null && item.isExecute == 1) {
                            IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("visitId", checkId)
                                    .putExtra("displayType", item.actDescType)
                                    .putExtra("actCode", item.costCode)
                                    .putExtra("actTerminalId", item.actTerminalId)
                                    .putExtra("editable", editable)
                                    .putExtra("styleId", item.styleId)
                                    .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                    .putExtra("customerName", item.customerName)
                                    .putExtra("customerCode", item.customerCode)
                                    .putExtra("brandCode", item.brandCode)
                                    .putExtra("exeId", item.id)
                                    .putExtra("longitude", longitude)
                                    .putExtra("latitude", latitude)
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .startParentActivity(baseActivity, com.biz.crm.ui.sotrecheck.check.DisplayZXCheckFragment::class.java)
                        } else {
                            IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("checkId", checkId)
                                    .putExtra("actCode", item.costCode)
                                    .putExtra("editable", editable)
                                    .putExtra("actTerminalId", item.actTerminalId)
                                    .putExtra("styleId", item.styleId)
                                    .putExtra("title", item.costName)
                                    .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                    .putExtra("customerName", item.customerName)
                                    .putExtra("customerCode", item.customerCode)
                                    .putExtra("brandCode", item.brandCode)
                                    .putExtra("fromCheck", fromCheck)
                                    .putExtra("longitude", longitude)
                                    .putExtra("latitude", latitude)
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .startParentActivity(baseActivity, DisplayZXCheckFragment::class.java)
                        }
                    } else if ("free" == item.actDescType) { //免费陈列
                        // In check mode the sotrecheck free-display screen opens with checkId as
                        // visitId, otherwise the local one opens with checkId. Neither screen
                        // receives entry fields, only store, position and terminal data.
                        if (fromCheck) {
                            IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("visitId", checkId)
                                    .putExtra("editable", editable)
                                    .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                    .putExtra("longitude", longitude)
                                    .putExtra("latitude", latitude)
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .startParentActivity(baseActivity, com.biz.crm.ui.sotrecheck.check.DisplayFreeCheckFragment::class.java)
                        } else {
                            IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("checkId", checkId)
                                    .putExtra("editable", editable)
                                    .putExtra("longitude", longitude)
                                    .putExtra("latitude", latitude)
                                    .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .startParentActivity(baseActivity, DisplayFreeCheckFragment::class.java)
                        }
                    } else if ("brew" == item.actDescType) { // 冲泡陈列
                        // Both branches open the same brewing page with the same watermark. Only
                        // isXieFa differs: "2" when isCheckXF is true and "3" otherwise.
                        if (isCheckXF) {
                            // 协发
                            val map = HashMap<String, Any>()
                            map["editable"] = editable
                            map["clientCode"] = clientCode ?: ""
                            map["visitId"] = checkId ?: ""
                            map["isXieFa"] = "2"
                            X5WebViewActivity.startWebViewWithMaker(requireActivity(), disPlayFreeUrl + getString(R.string.url_brewing_check), map, getWaterMark())
                        } else {
                            val map = HashMap<String, Any>()
                            map["editable"] = editable
                            map["clientCode"] = clientCode ?: ""
                            map["visitId"] = checkId ?: ""
                            map["isXieFa"] = "3"
                            X5WebViewActivity.startWebViewWithMaker(requireActivity(), disPlayFreeUrl + getString(R.string.url_brewing_check), map, getWaterMark())
                        }

                    }
                } catch (e: Exception) {
                    Log.e("DisplayCheckListFragment", "Failed to open display check entry", e)
                }
            }

        }
        view!!.findViewById<RecyclerView>(R.id.list).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.list).addItemDecoration(divider)

        mInfoAdapter = CommonAdapter(R.layout.item_display_info, DisplayInfoConverter)
        mInfoAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // Each tap sends the ids of the row's projects as projectIdS. checkId is sent both
                // as visitId and as checkId.
                val item = mInfoAdapter.getItem(position)!!
                val projectIds = item.projectList.map { it.id }
                val map = HashMap<String, Any>()
                map["visitId"] = checkId ?: ""
                map["terminalCode"] = clientCode ?: ""
                map["checkId"] = checkId ?: ""
                // isCheckXF selects both funType (app005 or app006) and, below, which info page
                // URL is loaded.
                map["funType"] = if (isCheckXF) "app005" else "app006"
                map["projectIdS"] = projectIds
                map["editable"] = editable
                if (isCheckXF) {
                    X5WebViewActivity.startWebViewWithMaker(requireActivity(), disPlayFreeUrl + getString(R.string.url_xieFa_display_info), map, getWaterMark(), true)
                } else {
                    X5WebViewActivity.startWebViewWithMaker(requireActivity(), disPlayFreeUrl + getString(R.string.url_plan_display_info), map, getWaterMark(), true)
                }
            }

        }
        view!!.findViewById<RecyclerView>(R.id.list2).adapter = mInfoAdapter
        view!!.findViewById<RecyclerView>(R.id.list2).addItemDecoration(divider)

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1 and reloads both lists. The query type is 2 in check
                // mode and 1 otherwise.
                mPage = 1
                mViewModel.storeDisplayCheckList(storeId ?: "", checkId ?: "", checkDate ?: "", if (fromCheck) 2 else 1, mPage)
                mViewModel.getDisplayInfoNew(clientCode ?: "", checkId ?: "", isCheckXF)
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more requests the next page and also reloads the info list, whose observer
                // replaces that list's rows in full.
                mPage++
                mViewModel.storeDisplayCheckList(storeId ?: "", checkId ?: "", checkDate ?: "", if (fromCheck) 2 else 1, mPage)
                mViewModel.getDisplayInfoNew(clientCode ?: "", checkId ?: "", isCheckXF)
            }
        })
    }

    private fun initData() {
        // Every extra has a default: false for fromCheck and isCheckXF, true for editable, 0 for
        // the two tags, and null for the strings.
        fromCheck = intent?.getBooleanExtra("fromCheck", false) ?: false
        clientCode = intent?.getStringExtra("clientCode")
        storeId = intent?.getStringExtra("storeId")
        checkId = intent?.getStringExtra("checkId")
        checkDate = intent?.getStringExtra("checkDate")
        editable = intent?.getBooleanExtra("editable", true) ?: true
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        flagStoreTag = intent?.getIntExtra("flagStoreTag", 0) ?: 0
        brewTag = intent?.getIntExtra("brewTag", 0) ?: 0
        isCheckXF = intent?.getBooleanExtra("isCheckXF", false) ?: false
    }

    @Subscribe
    fun onMessageEvent(event: RefreshDisplayEvent) {
        // Reloads from page 1 by running the refresh listener.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh runs the refresh listener, so returning from a detail screen or web page
        // reloads the statuses. It is also what sends the first request.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    @Subscribe
    fun onRefreshCheckListEvent(event: RefreshCheckListEvent) {
        // Closes this screen when a RefreshCheckListEvent arrives.
        finish()
    }

    /**
     * 生成图片水印
     */
    private fun getWaterMark(): String {
        // The watermark has three lines: user name and time, then address, then terminal name and
        // channel type.
        val userName = Global.user!!.realName
        val timeStamp = TimeUtil.getCurrentTime()
        val location = LocationCache.getInstance().locationInfo.address
        val channel = intent.getStringExtra("terminalName")
        val terminalTypeName = intent.getStringExtra("channelTypeStr")
        var waterMask = "$userName  $timeStamp\n$location\n$channel $terminalTypeName"
        // When both coordinates are present, the second line adds the straight-line distance in
        // metres to the cached current location. A coordinate that fails to parse counts as 0.0.
        if (latitude != null && longitude != null) {
            val distance =
                    DistanceUtil.getDistance(LatLng(latitude?.toDoubleOrNull()
                            ?: 0.0, longitude?.toDoubleOrNull() ?: 0.0),
                            LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon()))
            // Shows at most two decimals and no trailing zeros. For example, 12.346 becomes 12.35
            // and 3.0 becomes 3.
            val decimalFormat = DecimalFormat("#.##")
            decimalFormat.roundingMode = RoundingMode.HALF_UP.ordinal // 四舍五入
            waterMask = "$userName  $timeStamp\n$location 偏差  ${decimalFormat.format(distance)}米\n$channel $terminalTypeName"
        }
        return waterMask
    }

}
