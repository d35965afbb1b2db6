/*
 * Shows nearby stores as markers on the inherited Baidu map and lets the user open a store's
 * details from a marker. When the view is created, it swaps the base navigation button for an
 * add-store button, starts a location query and requests nearby stores from the view model. When
 * the list arrives, addStoreList draws one green marker per store and records each store in
 * mHashMap under its id. A marker tap reads that id back from the marker's extra bundle, turns the
 * marker red, resets the previous red marker and fills mStoreLayout with the store's fields.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.biz.base.ShowImagesActivity
import com.biz.crm.R
import com.biz.crm.entity.StoresNearEntity
import com.biz.crm.ui.navigation.BaseNavigationFragment
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.GlideImageLoader
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.zz.framework.core.ext.onClick

import rx.functions.Action1

class AddVisitNavigationFragment : BaseNavigationFragment<StoreManageViewModel>() {
    /**
     * Looked up lazily, so the panel is only resolved on the first marker tap, after the view
     * exists.
     */
    val mStoreLayout: View by lazy { findViewById<View>(R.id.layout_store) }
    /**
     * The marker currently drawn red, kept so the next tap can turn it back to green.
     */
    var preMarker: Marker? = null
    /**
     * Links the id in a marker's bundle back to its full store record; stores with a null id share
     * the key "", so the last one wins.
     */
    val mHashMap = HashMap<String, StoresNearEntity>()
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Creates mViewModel here, before onViewCreated calls search, which depends on it.
        initViewModel(StoreManageViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("门店新增")
        findViewById<View>(com.biz.sfa.xpp.R.id.btnNavigation).visibility = View.GONE
        findViewById<View>(R.id.btn_store_Navigation).let {
            it.visibility = View.VISIBLE
            it.onClick {
                IntentBuilder.Builder().startParentActivity(activity, StoreAddFragment::class.java)
            }
        }
        getLocation()
        search()

    }

    private fun getLocation() {
        // The callback can fire more than once; each result replaces mBDLocation, and polling
        // stops once a location with a non-empty address arrives.
        QueryLocUtil.getInstance(activity).queryLoc(Action1<BDLocation> {
            mBDLocation = it
            if (it != null && !TextUtils.isEmpty(it.addrStr))
                QueryLocUtil.getInstance(activity).stop()
        })
    }

    private fun search() {
        showProgressView()
        // Asks for page 1 with 999 rows, so all results come in one page; the coordinates, city
        // and province come from LocationCache when this call runs, not from the asynchronous
        // query started in getLocation.
        mViewModel.findStoresNearbyList(mapOf(Pair("page", 1), Pair("rows", 999),
                Pair("lat", LocationCache.getInstance().locationInfo.lat),
                Pair("lng", LocationCache.getInstance().locationInfo.lon),
                Pair("city", LocationCache.getInstance().tempCityName),
                Pair("province", LocationCache.getInstance().tempProvinceName),
                Pair("distance", 1)))

        // Every emission hides the progress view, but only a non-empty list redraws the markers,
        // so an empty or null result leaves the map as it was.
        mViewModel.nearbyListLiveData.observe(this, Observer {
            dismissProgressView()
            if (Lists.isNotEmpty(it)) {
                addStoreList(it!!)
            }
        })
    }

    private fun addStoreList(list: List<StoresNearEntity>) {
        var baiduMap = mBaiduMap
        // Clearing first removes any earlier overlays, so a later emission does not stack a second
        // set of markers.
        baiduMap?.clear()
        var optionList = list.map {
            var markerOptions = MarkerOptions()
            // The marker's only link back to its store is the id stored here.
            var bundle = Bundle().also { extras -> extras.putString("id", it.id ?: "") }
            markerOptions.extraInfo(bundle)

            mHashMap.put(it.id ?: "", it)
            markerOptions.anchor(0.5f, .5f)
            // A missing coordinate falls back to 0.0, so a store with neither value is drawn at
            // latitude 0, longitude 0.
            markerOptions.position(LatLng(it.lat ?: 0.0, it.lng ?: 0.0))
            markerOptions.icon(BitmapDescriptorFactory.fromAssetWithDpi("ic_location_green.png"))
            markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow)
            markerOptions


        }
        mBaiduMap?.addOverlays(optionList)
        // Each new list replaces the listener, which reads mHashMap and preMarker when a tap
        // happens rather than when the listener is set.
        mBaiduMap?.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {

                // Only one marker is red at a time: the previous one goes back to green before the
                // tapped one turns red.
                if (preMarker != null) {
                    preMarker?.setIcon(BitmapDescriptorFactory.fromAssetWithDpi("ic_location_green.png"))
                }
                preMarker = marker
                marker.setIcon(BitmapDescriptorFactory.fromAssetWithDpi("ic_location_red.png"))

                mStoreLayout.let { layout ->
                    layout.visibility = View.VISIBLE
                    // This text is overwritten below when the marker's id matches a stored entity.
                    layout.findViewById<TextView>(R.id.tv_store_address)?.text = marker.title
                    var info = marker.extraInfo
                    var id = info.getString("id")
                    id?.let {
                        var storesNearEntity = mHashMap.get(id)
                        storesNearEntity?.let {
                            layout.findViewById<TextView>(R.id.tv_store_name)?.text = storesNearEntity.customerName
                            // Each null field shows as "-"; the distance string has no such
                            // fallback.
                            layout.findViewById<TextView>(R.id.tv_store_address)?.text = "地址:${storesNearEntity.address ?: "-"}"
                            layout.findViewById<TextView>(R.id.tv_store_linkman)?.text = "联系人:${storesNearEntity.linkman ?: "-"}"
                            layout.findViewById<TextView>(R.id.tv_store_phone)?.text = "联系方式:${storesNearEntity.linkmanPhone ?: "-"}"
                            layout.findViewById<TextView>(R.id.tv_store_distance)?.text = "距离：${storesNearEntity.disNumStr}"
                            layout.findViewById<TextView>(R.id.tv_store_channel)?.text = "渠道：${storesNearEntity.channelTypeStr ?: "-"}"
                            layout.findViewById<TextView>(R.id.tv_cpStoreLevel)?.text = "冲泡门店等级：${storesNearEntity.cpStoreLevel ?: "-"}"
                            layout.findViewById<TextView>(R.id.tv_mgStoreLevel)?.text = "即饮门店等级：${storesNearEntity.mgStoreLevel ?: "-"}"
                            layout.findViewById<TextView>(R.id.tv_fq)?.text = "拜访频次：${storesNearEntity.visitFrequency ?: "-"}"
                            // With a null or empty photo the image view is hidden, so an earlier
                            // store's picture is not left showing.
                            if (TextUtils.isEmpty(storesNearEntity.doorstepPhoto)) {
                                layout.findViewById<ImageView>(R.id.tv_store_pic)?.visibility = View.GONE
                            } else {
                                var doorstepPhoto = storesNearEntity.doorstepPhoto
                                layout.findViewById<ImageView>(R.id.tv_store_pic)?.visibility = View.VISIBLE
                                GlideImageLoader.getInstance().displayCornerImage_10(activity, doorstepPhoto,
                                        layout.findViewById<ImageView>(R.id.tv_store_pic))
                                // A tap opens the image viewer on a one-item list, starting at
                                // index 0.
                                layout.findViewById<ImageView>(R.id.tv_store_pic)?.onClick {
                                    var imgs = Lists.newArrayList<String>()
                                    doorstepPhoto?.let {
                                        imgs.add(it)
                                        (layout.findViewById<ImageView>(R.id.tv_store_pic)?.let { it1->
                                            ShowImagesActivity.startActivity(
                                                    it1, imgs, 0)
                                        })
                                    }
                                }
                            }
                            // Opens the store detail screen with the tapped store's id passed
                            // under "KEY_VALUE".
                            layout.findViewById<TextView>(R.id.btn_store_line)?.onClick {
                                IntentBuilder().putExtra("KEY_VALUE", storesNearEntity.id)
                                        .startParentActivity(activity, StoreAddDetailFragment::class.java)
                            }
                        }
                    }
                }
                // Returning true marks the tap as handled by this listener.
                return true
            }
        })
    }
}
