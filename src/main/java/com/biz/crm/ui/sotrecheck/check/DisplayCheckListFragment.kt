/*
 * Shows the display-check tasks for one store visit and the inspection projects linked to that
 * visit, and sends each tapped entry to the screen or web page that carries out that check.
 * initData copies the visit parameters from the launching intent into fields. The refresh and
 * load-more listeners pass those fields to the view model, and its two LiveData streams are
 * observed to fill a paged task list and an unpaged project list. Each task row is styled by its
 * actDescType value, and the same value picks where a tap leads. A refresh runs on every resume
 * and on each RefreshDisplayEvent, and both web-page routes stamp a watermark built from the user,
 * the time and the location.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.icu.text.DecimalFormat
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.config.disPlayFreeUrl
import com.biz.crm.entity.DisplayCheckListEntity
import com.biz.crm.entity.NewDisplayInfo
import com.biz.crm.entity.ProjectDetail
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.http.LocationCache
import com.biz.util.IntentBuilder
import com.biz.util.TimeUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit

import java.math.RoundingMode

import kotlinx.android.synthetic.main.fragment_display_chcek.*

import org.greenrobot.eventbus.Subscribe

class DisplayCheckListFragment : BaseLiveDataFragment<DisplayCheckViewModel>() {
    private var visitId: String? = null
    private var latitude: String? = null
    private var longitude: String? = null
    private var clientName: String? = null
    /**
     * Page number for the task list; a refresh resets it to 1 so the observer replaces the rows,
     * and load-more increments it so the observer appends.
     */
    private var mPage = 1
    private var checkDate: String? = null
    private var storeId: String? = null
    /**
     * Read from the intent with a default of true, and passed only to the brew page and the
     * project page; the native check screens get their editable flag from isFinish or the row
     * status instead.
     */
    private var editable = true
    private lateinit var mAdapter: CommonAdapter<DisplayCheckListEntity>
    /**
     * When true, taps on rows whose collectStatus is "0" are ignored, and most detail screens open
     * read-only.
     */
    private var isFinish = false
    private lateinit var mInfoAdapter: CommonAdapter<NewDisplayInfo>
    private var clientCode: String? = null
    /**
     * When true, taps on both lists only show a toast and open nothing.
     */
    private var hideBottom: Boolean= false
    /**
     * Public, but initData overwrites both this and brewTag from the intent, with 0 when absent;
     * they only change how rows of type "brew" are drawn.
     */
    var flagStoreTag: Int? = null
    var brewTag: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_display_chcek, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is created here, before onViewCreated, so mViewModel already exists when
        // initObserver subscribes to it.
        initViewModel(DisplayCheckViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        // Opens the history list for the same store, date and visit, always with isFinish true and
        // editable false, whatever this screen's own flags are.
        IntentBuilder.Builder()
                .putExtra("storeId", storeId)
                .putExtra("checkDate", checkDate)
                .putExtra("visitId", visitId)
                .putExtra("isFinish", true)
                .putExtra("editable", false)
                .startParentActivity(baseActivity, DisplayCheckHisListFragment::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters must exist before observers can deliver data into them. initData runs last,
        // which is enough because the listeners read the fields only when they fire, and the first
        // autoRefresh comes later, from onResume.
        initView()
        initObserver()
        initData()
    }

    private fun initObserver() {
        mViewModel.storeDisplayCheckList.observe(this, Observer {
            // Both loading indicators are stopped on every emission, null included, so a failed
            // load still ends the spinner.
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            if (it != null) {
                // Page 1 replaces the rows and later pages append. For example, a refresh sets
                // mPage to 1 and its result replaces the list; a following load-more with mPage 2
                // adds its rows below.
                if (mPage == 1)
                    mAdapter.setNewData(it.list)
                else
                    mAdapter.addData(it.list)
            }
            // Load-more stays enabled only while a non-null result reports hasNextPage, so a null
            // result also switches it off.
            refreshLayout.isEnableLoadMore = it != null && it.hasNextPage
        })

        // The project list is not paged: each non-null emission replaces it entirely, and a null
        // emission keeps the rows already shown.
        mViewModel.displayInfoLiveData.observe(this, Observer {
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            if (it != null) {
                mInfoAdapter.setNewData(it)
            }

        })
    }

    private fun initView() {
        setTitle("陈列检查")
        setToolbarRightText("查看历史")
        // A single 1-pixel divider decoration, drawn after the last row as well, is shared by the
        // task list and the project list.
        val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(requireContext())
                .colorResId(R.color.color_background_app)
                .size(1)
                .showLastDivider()
                .build()
        // Rows are recycled, so convert sets the visibility of every view it toggles on each bind
        // instead of relying on earlier state.
        mAdapter = CommonAdapter(R.layout.item_stock_check_display_list_layout, object : CommonAdapter.OnItemConvertable<DisplayCheckListEntity> {
            override fun convert(helper: BaseViewHolder, item: DisplayCheckListEntity) {
                val tag = helper.getView<TextView>(R.id.title)
                bindTag(tag, item.actDescType, item.costName ?: "")
                // The customer name row is shown only when the name is non-blank; otherwise it is
                // hidden so a recycled row cannot show a stale name.
                if (!item.customerName.isNullOrBlank()) {
                    helper.setGone(R.id.name, true)
                    helper.setText(R.id.name, item.customerName)
                } else {
                    helper.setGone(R.id.name, false)
                }
                helper.setText(R.id.textName, item.brandName ?: "")
                // Shows the period as start~end, with a missing date printed as empty; a row with
                // only a start date therefore ends in a bare "~".
                helper.setText(R.id.textDistance, "${item.startDate ?: ""}~${item.endDate ?: ""}")
                // Only "FY" rows show the sign block, and tapping it opens the fee detail web page
                // keyed by actTerminalId, or an empty string when that is null.
                if ("FY" == item.actDescType) {
                    helper.setGone(R.id.layoutSign, true)
                    helper.setText(R.id.signStatus, item.signText)
                    helper.getView<LinearLayout>(R.id.layoutSign).setOnClickListener {
                        val map = hashMapOf<String, Any>()
                        map["actTerminalId"] = item.actTerminalId ?: ""
                        X5WebViewActivity.startWebView(requireActivity(), disPlayFreeUrl + getString(R.string.url_singleFeeDetail), map)
                    }
                } else {
                    helper.setGone(R.id.layoutSign, false)
                }
                val status = helper.getView<TextView>(R.id.status)
                // Maps collectStatus to the status label: "1" is in progress (red), "2" is checked
                // (blue), and any other value, null included, is unchecked (red).
                when (item.collectStatus) {
                    "1" -> {
                        status.text = "检查中"
                        status.setTextColor(status.context.resources.getColor(R.color.red_light))
                    }
                    "2" -> {
                        status.text = "已检查"
                        status.setTextColor(status.context.resources.getColor(R.color.blue_light))
                    }
                    else -> {
                        status.text = "未检查"
                        status.setTextColor(status.context.resources.getColor(R.color.red_light))
                    }
                }
                //还原数据
                helper.setGone(R.id.titleName, true)
                        .setGone(R.id.textName, true)
                        .setGone(R.id.textDistance, true)
                        .setGone(R.id.titleDistance, true)
                        .setGone(R.id.wayGroupLastAcquisitionTime, false)
                        .setGone(R.id.wayGroupLastAcquisitionPerson, false)
                        .setGone(R.id.textPerformMethod, false)
                        .setGone(R.id.titlePerformMethod, false)
                // These type-specific overrides run after the reset above, so each type changes
                // only what differs from the defaults.
                when (item.actDescType) {
                    "FY" -> {
                        //费用陈列
                        if (TextUtils.equals(item.isToTerm, "1")) {
                            // isToTerm decides which field describes the execution method: "1"
                            // uses styleName, "0" uses executionMode, and any other value sets no
                            // text.
                            helper.setText(R.id.textPerformMethod, item.styleName
                                    ?: "")
                        } else if (TextUtils.equals(item.isToTerm, "0")) {
                            helper.setText(R.id.textPerformMethod, item.executionMode
                                    ?: "")
                        }
                        helper.setGone(R.id.textPerformMethod, true)
                        helper.setGone(R.id.titlePerformMethod, true)
                        helper.setGone(R.id.titlePerformMethod, true)
                    }
                    "free" -> {
                        // "free" rows hide the name and period rows, and their title becomes a
                        // fixed label that replaces what bindTag wrote.
                        helper.setGone(R.id.titleName, false)
                                .setGone(R.id.textName, false)
                                .setGone(R.id.textDistance, false)
                                .setGone(R.id.titleDistance, false)
                        tag.text = "免费陈列"


                    }

                    "brew" -> {
                        // "brew" rows hide the name and period rows and show the last collection
                        // time and the current user's collection count for this month.
                        helper.setGone(R.id.titleName, false)
                                .setGone(R.id.textName, false)
                                .setGone(R.id.textDistance, false)
                                .setGone(R.id.titleDistance, false)
                                .setGone(R.id.wayGroupLastAcquisitionTime, true)
                                .setGone(R.id.wayGroupLastAcquisitionPerson, true)

                        helper.setText(R.id.lastAcquisitionTime, item.lastTime ?: "")
                        helper.setText(R.id.lastAcquisitionPersonTitle, "本人当月采集次数")
                        helper.setText(R.id.lastAcquisitionPerson, item.monthCount.getNonNullString())


                        // The status text is cleared here and written again below, once the brew
                        // title has been built.
                        helper.setText(R.id.status, "")
                        // The title is rebuilt from scratch, so bindTag's cost name is not used
                        // for brew rows.
                        val simplifySpanBuild = SimplifySpanBuild()
                        simplifySpanBuild.append("冲泡陈列")

                        // The flagship label is added only when flagStoreTag is exactly 1; 0 or
                        // null adds nothing.
                        if (flagStoreTag == 1){
                            simplifySpanBuild.append("  ")
                            val color = helper.itemView.resources.getColor(R.color.blue_light)
                            simplifySpanBuild.append(SpecialLabelUnit("旗舰店", -1, Utils.dip2px(12f), color)
                                    .showBorder(color, 1f)
                                    .setLabelBgRadius(Utils.dip2px(2f))
                                    .setPadding(Utils.dip2px(4f))
                                    .setGravity(2))
                        }

                        // brewTag 1 or 2 picks the label text, and any other value yields an empty
                        // string.
                        val  brewTaglabel =  when(brewTag){
                            1 ->"冲泡重点"
                            2 ->"冲泡高潜"
                            else ->""
                        }

                        // The separator and this label are appended whatever brewTaglabel holds.
                        simplifySpanBuild.append("  ")
                        val color = helper.itemView.resources.getColor(R.color.red_light)
                        simplifySpanBuild.append(SpecialLabelUnit(brewTaglabel, -1, Utils.dip2px(12f), color)
                                .showBorder(color, 1f)
                                .setLabelBgRadius(Utils.dip2px(2f))
                                .setPadding(Utils.dip2px(4f))
                                .setGravity(2))
                        tag.text = simplifySpanBuild.build()

                        val status = helper.getView<TextView>(R.id.status)
                        // The colour follows the same collectStatus mapping as the general status
                        // above, for example "2" gives blue_light.
                        val color2 =   when (item.collectStatus) {
                            "1" -> R.color.red_light
                            "2" -> R.color.blue_light
                            else -> R.color.red_light
                        }

                        status.setTextColor(status.context.resources.getColor(color2))

                        status.visibility= View.VISIBLE
                        status.text = when (item.collectStatus) {
                            "1" -> "检查中"
                            "2" -> "已检查"
                            else -> "未检查"
                        }

                    }
                    else -> {
                        // Types other than "FY", "free" and "brew" hide the execution-method row.
                        helper.setGone(R.id.textPerformMethod, false)
                        helper.setGone(R.id.titlePerformMethod, false)
                    }
                }
            }

            // Builds the title from the cost name; "FY" adds a blue bordered label and "ZX" an
            // orange one, and other types keep the bare name. A null view leaves the row
            // unchanged.
            private fun bindTag(tagView: TextView?, type: String?, name: String) {
                if (null == tagView) return
                val simplifySpanBuild = SimplifySpanBuild()
                simplifySpanBuild.append(name)
                if ("FY" == type) {
                    simplifySpanBuild.append("  ")
                    val color = tagView.context.resources.getColor(R.color.blue_light)
                    simplifySpanBuild.append(SpecialLabelUnit("费用", -1, Utils.dip2px(12f), color)
                            .showBorder(color, 1f)
                            .setLabelBgRadius(2f)
                            .setPadding(4)
                            .setGravity(2))
                }
                if ("ZX" == type) {
                    simplifySpanBuild.append("  ")
                    val color = tagView.context.resources.getColor(R.color.orange_light)
                    simplifySpanBuild.append(SpecialLabelUnit("活动", -1, Utils.dip2px(12f), color)
                            .showBorder(color, 1f)
                            .setLabelBgRadius(2f)
                            .setPadding(4)
                            .setGravity(2))
                }
                tagView.text = simplifySpanBuild.build()
            }
        })
        mAdapter.setOnItemClickListener { adapter, view, position ->
            try {
                // This guard comes before any item lookup, so hideBottom blocks every row type.
                if (hideBottom) {
                    ToastUtils.showLong("请在检查步骤中执行")
                    return@setOnItemClickListener
                }

                val item = mAdapter.getItem(position)
                if (item is DisplayCheckListEntity) {
                    // After the check is finished, rows with status "0" cannot be opened, while
                    // rows in progress or checked still open.
                    if (isFinish && TextUtils.equals(item.collectStatus, "0")) return@setOnItemClickListener

                    if ("FY" == item.actDescType) {
                        // An "FY" row with isToTerm "1" opens the cost check, editable only while
                        // the check is not finished.
                        if ("1" == item.isToTerm) {
                            IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("visitId", visitId)
                                    .putExtra("actCode", item.costCode)
                                    .putExtra("displayType", item.actDescType)
                                    .putExtra("actTerminalId", item.actTerminalId)
                                    .putExtra("styleId", item.styleId)
                                    .putExtra("editable", !isFinish)
                                    .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                    .putExtra("customerName", item.customerName)
                                    .putExtra("customerCode", item.customerCode)
                                    .putExtra("brandCode", item.brandCode)
                                    .putExtra("exeId", item.id)
                                    .putExtra("longitude", longitude)
                                    .putExtra("latitude", latitude)
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .startParentActivity(baseActivity, DisplayCostCheckFragment::class.java)
                        } else {
                            // Any other "FY" row opens the store check, editable unless that row's
                            // collectStatus is "2", whatever isFinish is.
                            IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("visitId", visitId)
                                    .putExtra("actCode", item.costCode)
                                    .putExtra("displayType", item.actDescType)
                                    .putExtra("actTerminalId", item.actTerminalId)
                                    .putExtra("styleId", item.styleId)
                                    .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                    .putExtra("editable", !TextUtils.equals(item.collectStatus, "2"))
                                    .putExtra("customerName", item.customerName)
                                    .putExtra("brandCode", item.brandCode)
                                    .putExtra("customerCode", item.customerCode)
                                    .putExtra("exeId", item.id)
                                    .putExtra("longitude", longitude)
                                    .putExtra("latitude", latitude)
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .startParentActivity(baseActivity, DisplayStoreCheckFragment::class.java)
                        }
                    } else if ("ZX" == item.actDescType) {
                        // "ZX" rows open their own check screen with the same row identifiers,
                        // editable while the check is not finished.
                        IntentBuilder.Builder()
                                .putExtra("storeId", storeId)
                                .putExtra("visitId", visitId)
                                .putExtra("displayType", item.actDescType)
                                .putExtra("actCode", item.costCode)
                                .putExtra("actTerminalId", item.actTerminalId)
                                .putExtra("editable", !isFinish)
                                .putExtra("styleId", item.styleId)
                                .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                .putExtra("customerName", item.customerName)
                                .putExtra("customerCode", item.customerCode)
                                .putExtra("brandCode", item.brandCode)
                                .putExtra("exeId", item.id)
                                .putExtra("longitude", longitude)
                                .putExtra("latitude", latitude)
                                .putExtra("funX", intent?.getStringExtra("funX"))
                                .startParentActivity(baseActivity, DisplayZXCheckFragment::class.java)
                    } else if ("free" == item.actDescType) {
                        // "free" rows pass only visit-level extras and no row identifiers, so the
                        // free-display screen works on the whole visit.
                        IntentBuilder.Builder()
                                .putExtra("storeId", storeId)
                                .putExtra("visitId", visitId)
                                .putExtra("editable", !isFinish)
                                .putExtra("terminalName", intent.getStringExtra("terminalName"))
                                .putExtra("longitude", longitude)
                                .putExtra("latitude", latitude)
                                .putExtra("funX", intent?.getStringExtra("funX"))
                                .startParentActivity(baseActivity, DisplayFreeCheckFragment::class.java)
                    } else if ("brew" == item.actDescType) {
                        // "brew" rows open a web page instead of a native screen, passing the
                        // screen-level editable flag, the client code and the visit id.
                        val map = hashMapOf<String, Any>()
                        map["editable"] = editable
                        map["clientCode"] = clientCode ?: ""
                        map["visitId"] = visitId ?: ""
                        map["isXieFa"] = "1"

                        // The page gets the watermark text built by getWaterMark at the moment of
                        // the tap.
                        X5WebViewActivity.startWebViewWithMaker(requireActivity(), disPlayFreeUrl + getString(R.string.url_brewing_check), map, getWaterMark())
                    }
                }
            } catch (e: Exception) {
                Log.e("DisplayCheckListFragment", "Failed to open display check entry", e)
            }
        }

        list.adapter = mAdapter
        list.addItemDecoration(dividerItemDecoration)


        // Each project row shows a title above a nested list of its projects.
        mInfoAdapter = CommonAdapter(R.layout.item_display_info, object : CommonAdapter.OnItemConvertable<NewDisplayInfo> {
            override fun convert(holder: BaseViewHolder, info: NewDisplayInfo) {
                holder.setText(R.id.title, info.title)
                val childListView = holder.getView<RecyclerView>(R.id.child_list)

                // Forward touches on the child list to the item view so the item click still fires
                childListView.setOnTouchListener { v, event -> holder.itemView.onTouchEvent(event) }
                // A new child adapter is built on every bind and numbers projects by position
                // starting at 1, so the third project reads 项目3：.
                val adapter = CommonAdapter<ProjectDetail>(R.layout.item_sample_text_line, object : CommonAdapter.OnItemConvertable<ProjectDetail> {
                    override fun convert(holder: BaseViewHolder, info: ProjectDetail) {
                        holder.setText(R.id.sample_title, "项目${holder.layoutPosition + 1}：")
                        holder.setText(R.id.sample_text, info.projectName)
                    }
                })
                adapter.setNewData(info.projectList)
                childListView.adapter = adapter

            }

        })

        // Tapping a project row opens the url_duDao_display_info page with the ids of every
        // project in that row.
        mInfoAdapter.setOnItemClickListener { adapter, view, position ->
            if (hideBottom) {
                ToastUtils.showLong("请在检查步骤中执行")
                return@setOnItemClickListener
            }

            // getItem is asserted non-null because the position comes from a click on a row that
            // exists.
            mInfoAdapter.getItem(position)!!.let {
                val projectIds = it.projectList.map { it.id }
                val map = hashMapOf<String, Any>()
                map["visitId"] = visitId ?: ""
                map["terminalCode"] = clientCode ?: ""
                // checkId comes from the intent extra "id", or an empty string when that extra is
                // absent.
                map["checkId"] = intent.getStringExtra("id") ?: ""
                map["funType"] = "app004"
                map["projectIdS"] = projectIds
                map["editable"] = editable
                X5WebViewActivity.startWebViewWithMaker(requireActivity(), disPlayFreeUrl + getString(R.string.url_duDao_display_info), map, getWaterMark(),true)
            }
        }
        list2.adapter = mInfoAdapter
        list2.addItemDecoration(dividerItemDecoration)

        // A refresh requests page 1 of the tasks together with the project list, sending null
        // identifiers as empty strings.
        refreshLayout.setOnRefreshListener {
            mPage = 1
            mViewModel.storeDisplayCheckList(storeId
                    ?: "", visitId ?: "", checkDate ?: "", mPage)
            mViewModel.getDisplayInfoNew(clientCode ?: "", visitId ?: "")
        }
        // Load-more asks for the next task page and also reloads the whole project list, which the
        // observer replaces.
        refreshLayout.setOnLoadMoreListener {
            mPage++
            mViewModel.storeDisplayCheckList(storeId
                    ?: "", visitId ?: "", checkDate ?: "", mPage)
            mViewModel.getDisplayInfoNew(clientCode ?: "", visitId ?: "")
        }
    }

    private fun initData() {
        // Every field is read from the hosting activity's intent, and a missing intent leaves the
        // string fields null and the flags at their defaults.
        clientName = intent?.getStringExtra("terminalName")
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        storeId = intent?.getStringExtra("storeId")
        visitId = intent?.getStringExtra("visitId")
        checkDate = intent?.getStringExtra("checkDate")
        editable = intent?.getBooleanExtra("editable", true) ?: true
        isFinish = intent?.getBooleanExtra("isFinish", false) ?: false
        clientCode = intent?.getStringExtra("clientCode")
        hideBottom = intent?.getBooleanExtra("hideBottom", false) ?: false
        // getIntExtra already returns 0 when the extra is absent, so both tags are 0 unless the
        // caller set them.
        flagStoreTag = intent?.getIntExtra("flagStoreTag", 0) ?: 0
        brewTag = intent?.getIntExtra("brewTag", 0) ?: 0
    }

    /**
     * Any RefreshDisplayEvent triggers autoRefresh, which goes through the refresh listener and
     * reloads page 1 and the projects.
     */
    @Subscribe
    fun onMessageEvent(b: RefreshDisplayEvent) {
        refreshLayout.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume reloads the rows when the user returns from a detail screen,
        // so changed check statuses are shown.
        refreshLayout.autoRefresh()
    }

    /**
     * Builds a three-line watermark: user and time, then address, with the distance from the
     * client when coordinates are known, then client name and channel type.
     */
    private fun getWaterMark(): String {
        // Throws if no user is logged in; the callers do not catch this, apart from the task-list
        // click, which swallows all exceptions.
        val userEntity = Global.user!!
        val userName = userEntity.realName
        val currentTime = TimeUtil.getCurrentTime()
        val address = LocationCache.getInstance().locationInfo.address
        val clientName = intent.getStringExtra("terminalName")
        val channelTypeStr = intent.getStringExtra("channelTypeStr")
        // The distance line appears only when both coordinate extras were supplied, not merely
        // when they parse.
        val waterMarker = if (latitude != null && longitude != null) {
            // A coordinate that does not parse becomes 0.0, so the distance is then measured from
            // the point at latitude 0, longitude 0.
            val clientPosition = LatLng(latitude?.toDoubleOrNull() ?: 0.0, longitude?.toDoubleOrNull()
                    ?: 0.0)
            val currentLocation = LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon())
            // DistanceUtil returns the straight-line distance in metres between the client and the
            // cached current location.
            val distance = DistanceUtil.getDistance(clientPosition, currentLocation)
            // The pattern prints at most two fraction digits and drops trailing zeros, so 12.5
            // metres appears as "12.5".
            val df = DecimalFormat("#.##")
            df.roundingMode = RoundingMode.HALF_UP.ordinal //如果不需要四舍五可以使用RoundingMode.DOWN
            "$userName  $currentTime\n${address} 偏差  ${df.format(distance)}米\n$clientName$channelTypeStr"
        } else {
            "$userName  $currentTime\n${address}\n$clientName$channelTypeStr"
        }
        // Without coordinates the watermark keeps the same three lines but leaves out the
        // distance.
        return waterMarker
    }

}
