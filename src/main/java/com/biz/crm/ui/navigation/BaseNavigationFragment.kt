/*
 * Base fragment for a Baidu map screen that shows terminal markers, the user's position and a
 * driving route to a chosen terminal, and fills an info panel for that terminal. onViewCreated
 * creates the route search, sets up the map and asks once for the current location. Subclasses
 * then call addPoint or changeChangeSelected to draw markers and drivingRoute to plan a route. The
 * route result is kept in routePlanSearchResult so it can be redrawn after addPoint clears the
 * map. showNavigationDialog hands the trip to an installed external map app.
 */
package com.biz.crm.ui.navigation

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit

import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteLine
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.biz.base.BaseLiveDataFragment
import com.biz.base.BaseViewModel
import com.biz.crm.R
import com.biz.crm.base.NavigationUtils
import com.biz.crm.entity.NavigationEntity
import com.biz.crm.ui.navigation.map.DrivingRouteOverlay
import com.biz.crm.ui.navigation.map.NavigationOverlay
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.location.QueryLocUtil
import com.biz.util.DialogUtil
import com.biz.util.Lists
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.visible

import kotlinx.android.synthetic.main.fragment_navigation_layout.*

open class BaseNavigationFragment<T : BaseViewModel> : BaseLiveDataFragment<T>() {

    // Built in initMap from the map, the activity and mConstraintLayout; addPoint gives it the
    // terminal list and re-adds it to the map.
    var overlay1: NavigationOverlay? = null

    // Last location fix from refreshLocation; it stays null until the first non-null callback.
    var mBDLocation: BDLocation? = null
    // Set in initMap. showMyLocation uses it with !!, so initMap must run before any location
    // callback arrives.
    var mBaiduMap: BaiduMap? = null
    // Created in onViewCreated and destroyed in onDestroyView; drivingRoute only works between
    // those two points.
    var routePlanSearch: RoutePlanSearch? = null
    private val myLocationOverlays: MutableList<Overlay> = mutableListOf()
    /**
     * 导航目的终端
     */
    var currentEntity: NavigationEntity? = null
    /**
     * 终端列表
     */
    var currentList: List<NavigationEntity>? = null

    /**
     * 地图规划驾车路线数据
     */
    var routePlanSearchResult: DrivingRouteResult? = null

    // The synthetic view properties used below, such as mMapView and title, resolve against this
    // inflated layout.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_navigation_layout, container, false)
        return rootView
    }

    // Order matters: the search must exist before drivingRoute, and initMap must set mBaiduMap
    // before refreshLocation can call showMyLocation.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        routePlanSearch = RoutePlanSearch.newInstance()
        initMap()
        refreshLocation()
    }

    // 绘制规划路线
    fun drivingRoute(start: LatLng, end: LatLng) {
        // The listener is set again on each call, replacing the previous one, so the latest call's
        // listener handles every later result.
        routePlanSearch?.run {
            setOnGetRoutePlanResultListener(object : OnGetRoutePlanResultListener {
                override fun onGetWalkingRouteResult(p0: WalkingRouteResult?) {}
                override fun onGetTransitRouteResult(p0: TransitRouteResult?) {}
                override fun onGetMassTransitRouteResult(p0: MassTransitRouteResult?) {}
                override fun onGetDrivingRouteResult(p0: DrivingRouteResult?) {
                    dismissProgressView()
                    // The result is stored even when it failed, so a later addPoint redraw passes
                    // it to showDravingRoute again, which draws nothing for it.
                    routePlanSearchResult = p0
                    if (p0 == null || p0.error !== SearchResult.ERRORNO.NO_ERROR) { // 未找到结果
                        showToast("抱歉，未找导航到结果")
                    }
                    // Called after the error toast too; showDravingRoute draws only when the error
                    // is NO_ERROR.
                    showDravingRoute(p0)
                }

                override fun onGetIndoorRouteResult(p0: IndoorRouteResult?) {}
                override fun onGetBikingRouteResult(p0: BikingRouteResult?) {}
            })
        }
        // The progress view is dismissed only in the driving callback. The search itself is posted
        // through the MapView with a 2000 ms delay.
        showProgressView()
        mMapView?.postDelayed({
            routePlanSearch?.drivingSearch(DrivingRoutePlanOption().from(PlanNode.withLocation(start)).to(PlanNode.withLocation(end)))
        }, 2000)

    }

    // zoom is true for a fresh result, which also shows the terminal panel and fits the view.
    // addPoint passes false so a redraw keeps the user's current view. Only the first route line
    // is drawn, an empty routeLines list draws nothing, and the end marker comes from
    // currentEntity, so set it before the result arrives.
    private fun showDravingRoute(result: DrivingRouteResult?, zoom: Boolean = true) {
        if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 无结果或起点、终点有歧义，不绘制路线
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            val overlay = DrivingRouteOverlay(mBaiduMap)
            overlay.setEndData(currentEntity)
            if (result.routeLines.size > 0) {
                //获取路径规划数据,(以返回的第一条路线为例）
                //为DrivingRouteOvlerray实例设置数据
                overlay.setData(result.routeLines[0] as DrivingRouteLine?)
                //在地图上绘制DrivingRouteOverlay
                overlay.addToMap()
                if (zoom) {
                    // 终端信息
                    currentEntity?.run {
                        showTerminalInfo(this)
                    }
                    overlay.zoomToSpan()    //缩放地图，使所有Overlay都在合适的视野内
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The Baidu MapView must be told about each lifecycle change; onPause below does the same.
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onDestroyView() {
        val mapView = mMapView
        super.onDestroyView()
        // Location updates are stopped here, since refreshLocation only stops them once a fix
        // arrives.
        QueryLocUtil.getInstance(activity).stop()
        QueryLocUtil.getInstance(activity).onDestroyView()
        // MapView destruction is posted to the decor view, so it runs on a later main-thread pass
        // after super.onDestroyView has returned.
        activity?.window?.decorView?.post({
            // 销毁MapView，实现地图生命周期管理
            mapView?.onDestroy()
        })
        routePlanSearch?.destroy()
    }

    private fun initMap() {
        //获取地图控制器
        mBaiduMap = mMapView.map
        mBaiduMap?.setMapType(BaiduMap.MAP_TYPE_NORMAL)
        // Every screen starts at zoom level 18. showMyLocation keeps the current zoom, so this
        // level stays until the user changes it.
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.zoomTo(18.0f))
        // Both !! calls throw if the map or the activity is missing, so this needs an attached
        // fragment with a created view.
        overlay1 = NavigationOverlay(mBaiduMap!!, activity!!, mConstraintLayout)
        mMapView.showZoomControls(false)//此时百度地图的左下角就没有那个缩放按钮了。

        // The cast throws if child 1 is not an ImageView. The padding of 100 px at the bottom
        // raises that view.
        val child = mMapView.getChildAt(1) as ImageView  //比例尺
        child.setPadding(0, 0, 0, 100)

        val count = mMapView.childCount

    }


    /**
     * 定位我的位置
     */
    fun refreshLocation() {
        // Null results are ignored. The first non-null fix stops updates, so each call gets one
        // fix; call it again to refresh.
        QueryLocUtil.getInstance(activity).queryLoc {
            it?.run {
                mBDLocation = it
                showMyLocation(this)
                QueryLocUtil.getInstance(activity).stop()
            }
        }
    }

    /**
     * 设置地理坐标点
     */
    fun addPoint(data1: List<NavigationEntity>) {
        // clear removes every overlay, route included, which is why the stored route is drawn
        // again after the markers.
        mBaiduMap?.clear()
        currentList = data1
        overlay1?.updateData(data1)
        overlay1?.addToMap()
        routePlanSearchResult?.run {
            showDravingRoute(this, false)
        }
    }

    /**
     * 按经纬度标记选中的终端，并刷新地图上的坐标点
     */
    fun changeChangeSelected(selected: NavigationEntity) {
        // Selection matches exact latitude and longitude strings; TextUtils.equals treats two
        // nulls as equal. For example, selected ("30.1", "120.2") flags every entry with those
        // exact strings, and "30.10" would not match.
        currentList?.forEach { e ->
            e.isSelected = TextUtils.equals(selected.latitude, e.latitude) &&
                    TextUtils.equals(selected.longitude, e.longitude)
        }
        // Redraws through addPoint, which assigns the same list back to currentList.
        currentList?.run {
            addPoint(this)
        }
    }

    /**
     * 展示我目前所处的位置
     */
    private fun showMyLocation(bdLocation: BDLocation) {
        val lng = LatLng(bdLocation.latitude, bdLocation.longitude)
        // Only moves the center to the fix; the zoom stays as it is. Nothing happens if the map
        // has no status yet.
        if (mBaiduMap!!.getMapStatus() != null) {
            val u = MapStatusUpdateFactory.newLatLngZoom(lng, mBaiduMap!!.getMapStatus().zoom)
            mBaiduMap!!.animateMapStatus(u)
        }
    }

    // Builds one span: the name, then each non-empty tag as a bordered label after two spaces, in
    // the order fee, activity, backlog, fridge, flagship, brew, sign validity. A null tagView does
    // nothing.
    open fun bindTag(
        tagView: TextView?,
        isFee: String?,
        isAct: String?,
        isBackLog: String?,
        frigTag: String?,
        signValidateType: String?,
        name: String,
        flagStoreTag: Int?,
        brewTag: Int?
    ) {
        tagView?.run {
            val simplifySpan: SimplifySpanBuild =
                SimplifySpanBuild()
                    .append(name)

            // The label shows the passed string itself, so these fields carry display text, not
            // flags.
            if (!TextUtils.isEmpty(isFee)) {
                simplifySpan.append("  ")
                val color = context.resources.getColor(R.color.blue_light)
                simplifySpan.append(
                    SpecialLabelUnit(
                        isFee.toString(),
                        -0x1,
                        Utils.dip2px(12f),
                        color
                    ).showBorder(color, 1f).setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2)
                )
            }
            if (!TextUtils.isEmpty(isAct)) {
                simplifySpan.append("  ")
                val color = context.resources.getColor(R.color.orange_light)
                simplifySpan.append(
                    SpecialLabelUnit(
                        isAct.toString(),
                        -0x1,
                        Utils.dip2px(12f),
                        color
                    ).showBorder(color, 1f).setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2)
                )
            }
            if (!TextUtils.isEmpty(isBackLog)) {
                simplifySpan.append("  ")
                val color = context.resources.getColor(R.color.color_red)
                simplifySpan.append(
                    SpecialLabelUnit(
                        isBackLog.toString(),
                        -0x1,
                        Utils.dip2px(12f),
                        color
                    ).showBorder(color, 1f).setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2)
                )
            }
            if (!TextUtils.isEmpty(frigTag)) {
                simplifySpan.append("  ")
                val color = context.resources.getColor(R.color.color_666666)
                simplifySpan.append(
                    SpecialLabelUnit(
                        frigTag.toString(),
                        -0x1,
                        Utils.dip2px(12f),
                        color
                    ).showBorder(color, 1f).setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2)
                )
            }

            // Only the value 1 adds the flagship label; null or any other value adds nothing.
            if (flagStoreTag != null) {
                if (flagStoreTag == 1) {
                    simplifySpan.append("  ")
                    val color = ContextCompat.getColor(requireContext(), R.color.blue_light)
                    simplifySpan.append(
                        SpecialLabelUnit(
                            "旗舰店",
                            -0x1,
                            Utils.dip2px(12f),
                            color
                        ).showBorder(color, 1f).setLabelBgRadius(Utils.dip2px(2f))
                            .setPadding(Utils.dip2px(4f)).setGravity(2)
                    )
                }
            }

            // brewTag 1 and 2 map to fixed labels. Any other value, null included, gives an empty
            // string, which the check below skips.
            var tag: String = when (brewTag) {
                1 -> "冲泡重点"
                2 -> "冲泡高潜"
                else -> ""
            }

            if (!TextUtils.isEmpty(tag)) {
                simplifySpan.append("  ")
                val color = ContextCompat.getColor(requireContext(), R.color.red_light)
                simplifySpan.append(
                    SpecialLabelUnit(
                        tag,
                        -0x1,
                        Utils.dip2px(12f),
                        color
                    ).showBorder(color, 1f).setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2)
                )
            }


            // "1" shows the valid label and any other non-empty value shows the invalid one, both
            // in red.
            if (!TextUtils.isEmpty(signValidateType)) {
                simplifySpan.append("  ")
                val color = context.resources.getColor(R.color.color_red)
                simplifySpan.append(
                    SpecialLabelUnit(
                        if (TextUtils.equals(signValidateType, "1")) "有效" else "无效",
                        -0x1,
                        Utils.dip2px(12f),
                        color
                    ).showBorder(color, 1f).setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f)).setGravity(2)
                )
            }
            // Assigning the finished span replaces the old text, so repeated calls do not stack
            // labels.
            this.text = simplifySpan.build()
        }
    }


    // Lists the installed apps in a fixed order, Baidu, Gaode, Tencent. If none is installed it
    // shows a toast and returns. A tap is matched by its label string, so the list text and the
    // when branches must stay identical. For example, with only Gaode and Tencent installed,
    // position 0 opens Gaode.
    fun showNavigationDialog(slat: Double, slon: Double, sname: String?, dlat: Double, dlon: Double, dname: String) {
        val datas = arrayListOf<String>()
        if (NavigationUtils.isBaiduMapInstalled(activity)) {
            datas.add("百度地图")
        }
        if (NavigationUtils.isGaodeMapInstalled(activity)) {
            datas.add("高德地图")
        }
        if (NavigationUtils.isTencentMapInstalled(activity)) {
            datas.add("腾讯地图")
        }
        if (Lists.isEmpty(datas)) {
            showToast("请先安装百度地图、高德地图、腾讯地图中的任何一款地图")
            return
        }
        BottomSheetDialogHolder.createDialog(activity!!, 0, datas,
            object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    when (adapter.getItem(position) as? String) {
                        "百度地图" -> {
                            NavigationUtils.openBaiDuNavi(activity, slat, slon, sname, dlat, dlon, dname)
                        }
                        "高德地图" -> {
                            NavigationUtils.openGaoDeNavi(activity, slat, slon, sname, dlat, dlon, dname)
                        }
                        "腾讯地图" -> {
                            NavigationUtils.openTencentMap(activity, slat, slon, sname, dlat, dlon, dname)
                        }
                    }
                }
            })
    }

    // Errors show in a one-button dialog; closing it calls handleErrorDialogClose.
    override fun error(msg: String?) {
        dismissProgressView()
        DialogUtil.createSingleDialogView(activity, msg, "确定") { handleErrorDialogClose(msg) }
    }

    open fun handleErrorDialogClose(error: String?) {
    }

    // Called by showDravingRoute for a fresh result and open for subclasses. Blank visit frequency
    // and store levels show "--", and a null name, address, distance or channel shows empty text.
    open fun showTerminalInfo(item: NavigationEntity) {
        llTerminalInfo?.visible()
        view?.findViewById<TextView>(R.id.title)?.run {
            bindTag(
                this,
                item.feeTag,
                item.actTag,
                item.isBackLog,
                item.frigTag,
                item.signValidateType,
                item.custName ?: "",
                item.flagStoreTag,
                item.brewTag
            )
        }
        linearLayout3?.visible()
        storeVisitTimes?.run {
            text = if (item.visitFrequency.isNullOrBlank()) "--" else item.visitFrequency
        }
        status?.run {
            // visitStatus "2" and "1" get their own text. Any other value, null included, is
            // treated as not visited.
            text = when (item.visitStatus) {
                "2" -> "已拜访"
                "1" -> "拜访中"
                else -> "未拜访"
            }
        }
        status?.run {
            // The color uses the same branches as the text above, so change both together: green
            // for "2", blue for "1", red otherwise.
            setTextColor(this@BaseNavigationFragment.resources.getColor(when (item.visitStatus) {
                "2" -> R.color.green_light
                "1" -> R.color.blue_light
                else -> R.color.red_light
            }))
        }
        textName?.run {
            text = item.custAddr ?: ""
        }
        textDistance?.run {
            text = item.disNumStr ?: ""
        }
        textChannel?.run {
            text = item.channelTypeStr ?: ""
        }

        storeLevelOne?.run {
            text = if (item.cpStoreLevel.isNullOrBlank()) "--" else item.cpStoreLevel
        }
        storeLevelTwo?.run {
            text = if (item.mgStoreLevel.isNullOrBlank()) "--" else item.mgStoreLevel
        }
    }

}
