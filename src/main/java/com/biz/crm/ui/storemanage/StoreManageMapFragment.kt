/*
 * Shows stores as markers on a map, narrowed by a side-drawer filter and a search box. Store data
 * is read once from the host intent in initView. Filter choices arrive as FilterEvent posts, and
 * search text arrives from the edit box. Both write into tagFilter or searchKey and then rerun
 * search, which rebuilds every marker from dataList. The overlays field keeps the markers
 * currently on the map so that the next search can remove them first.
 */
package com.biz.crm.ui.storemanage

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.biz.base.BaseLazyFragment
import com.biz.base.FilterFragment
import com.biz.crm.R
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.viewholder.MapViewHolder
import com.biz.event.FilterEvent
import com.biz.http.LocationCache
import com.biz.util.GsonUtil
import com.biz.util.LogUtil
import com.biz.util.Maps
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreManageMapFragment : BaseLazyFragment<StoreManageMapViewModel>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_manage_map_layout, container, false)
    }

    /**
     * The full store list from the intent; search only reads it and filters copies, and while it
     * is null no markers are drawn.
     */
    var dataList: ArrayList<StoreListEntity>? = null

    var mapViewHolder: MapViewHolder? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The views must be bound before initFilter, initView and the Rx subscriptions below,
        // because all of them dereference these fields.
        mSearchEd = findViewById(com.biz.sfa.xpp.R.id.edit_search) as EditText
        filter = this.findViewById(R.id.filter) as ImageView?
        mDrawer = findViewById(R.id.drawer) as DrawerLayout
        mAppbar = findViewById(R.id.appbar) as AppBarLayout
        mFilterFrameHolder = this.findViewById(R.id.filter_frame_holder) as FrameLayout
        initFilter()

        // The FilterFragment is added only when at least one filter group exists; otherwise the
        // filter icon is hidden.
        if (filters.size > 0) {
            baseActivity.supportFragmentManager.beginTransaction()
                    .add(R.id.filter_frame_holder, FilterFragment.newInstance(filters as HashMap<String, HashMap<String, Any>>),
                            FilterFragment::class.java.getSimpleName())
                    .commitAllowingStateLoss()

        } else {
            filter?.visibility = View.GONE
        }
        initView()

        RxUtil.click(filter).subscribe { mDrawer!!.openDrawer(Gravity.END) }

        // Every text change stores the new text and reruns search straight away, so matching
        // follows typing one character at a time.
        RxUtil.textChanges(mSearchEd).subscribe {
            searchKey = it
            LogUtil.print("mSearchEd")
            search()
        }
    }

    /**
     * Runs on the main thread. A reset only empties tagFilter. Any other event replaces tagFilter
     * with the event's map, reruns search and closes the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainFilterEvent(event: FilterEvent) {
        if (event.isReset) {
            tagFilter.clear()
        } else {
            tagFilter = event.filter;
            LogUtil.print(GsonUtil.toJson(tagFilter))
            search()
            mDrawer!!.closeDrawers()
        }

    }


    protected var mTitle: TextView? = null
    protected var mSearchEd: EditText? = null
    protected var mAppbar: AppBarLayout? = null
    protected var mDrawer: DrawerLayout? = null
    protected var filter: ImageView? = null
    protected var mFilterFrameHolder: FrameLayout? = null
    /**
     * Maps a group title to its ordered label-to-value options for FilterFragment; LinkedHashMap
     * keeps the options in insertion order.
     */
    protected var filters: HashMap<String, HashMap<String, Any?>?> = Maps.newHashMap()
    /**
     * Selected values keyed by the same group titles as filters; the safe casts in search treat a
     * missing or wrongly typed value as no filter.
     */
    protected var tagFilter: HashMap<String, Any> = Maps.newHashMap()
    protected var searchKey: String? = null
    protected var mAdapter: BaseQuickAdapter<*, *>? = null

    private fun initFilter() {

        // Each run block scopes its own local map, so the name can be reused for every group.
        run {
            //是否费用终端
            val map = LinkedHashMap<String, Any?>()
            map["是"] = true
            map["否"] = false
            filters["是否费用"] = map
        }

        run {
            //是否有活动
            val map = LinkedHashMap<String, Any?>()
            map["是"] = true
            map["否"] = false
            filters["是否活动"] = map
        }

        run {
            //距离范围
            val map = LinkedHashMap<String, Any?>()
            // The values are in kilometres, so the 500M option maps to 0.5.
            map["500M内"] = 0.5
            map["1KM内"] = 1.0
            map["2KM内"] = 2.0
            filters["距离范围"] = map
        }
    }

    /**
     * Filters in a fixed order: fee flag, then activity flag, then a case-sensitive substring
     * match of searchKey on terminalName, then the distance range. A null filter value skips its
     * step. For example, isFee=true with no activity choice and key "A" keeps fee stores whose
     * name contains "A". Stores with a null name drop out whenever a key is set.
     */
    protected fun search() {

        val isFee = tagFilter["是否费用"] as? Boolean
        val isAct = tagFilter["是否活动"] as? Boolean
        val distance = tagFilter["距离范围"] as? Double

        val list1 = if (isFee != null) {
            dataList?.filter { it.isFee == isFee }

        } else {
            dataList
        }

        val list2 = if (list1 != null) {
            val list3 = if (isAct != null) {
                list1.filter { it.isAct == isAct }

            } else {
                list1
            }

            // True only when searchKey is non-null and non-empty.
            if (searchKey.isNullOrEmpty().not() == true) {
                list3.filter { it.terminalName?.contains(searchKey!!) ?: false }

            } else {
                list3
            }

        } else {
            list1
        }

        // When dataList is null, list2 is null and the existing markers are left untouched.
        if (list2 != null) {

            // The old markers are removed first; otherwise each search would stack another copy on
            // the map.
            overlays?.forEach {
                it.remove()
            }
            overlays?.clear()

            // The distance range keeps the stores within that many kilometres of the current
            // location.
            val options = list2.filter {
                distance == null || DistanceUtil.getDistance(LatLng(it.lat?.toDoubleOrNull() ?: 0.0, it.lng?.toDoubleOrNull() ?: 0.0),
                        LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon())) <= distance * 1000
            }.map {
                val markerOptions = MarkerOptions()
                markerOptions.anchor(0.5f, 0.5f)
                // Missing or unparseable coordinates fall back to 0.0.
                markerOptions.position(LatLng(it.lat?.toDoubleOrNull() ?: 0.0, it.lng?.toDoubleOrNull() ?: 0.0))
                // Each icon is this layout with the store name, turned into a bitmap. mAppbar only
                // supplies layout params, since attach is false.
                val infoWindow = LayoutInflater.from(requireContext()).inflate(R.layout.info_window_store_manage_map_fragment, mAppbar, false)
                infoWindow?.findViewById<TextView>(R.id.infoWindowStoreManageMapTvName)?.text = it.terminalName
                markerOptions.icon(BitmapDescriptorFactory.fromView(infoWindow))
                markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow)
                markerOptions
            }
            val overlayOptions = options
            // Keeps the returned overlays for removal on the next search; this becomes null if the
            // map holder or its map is null.
            overlays = mapViewHolder?.mapView?.map?.addOverlays(overlayOptions)
        }

    }

    var overlays: MutableList<Overlay>? = null

    private fun initView() {
        setTitle("门店管理")
        mapViewHolder = MapViewHolder.createMatchView(requireActivity(), findViewById(R.id.mapFl) as ViewGroup?)

        // When the KEY_VALUE extra is absent, dataList stays null and search draws nothing.
        intent?.getParcelableArrayListExtra<StoreListEntity>("KEY_VALUE")?.let { dataList = it }

        search()
    }


    /**
     * Left empty; all loading happens in onViewCreated.
     */
    override fun lazyLoad() {

    }
}
