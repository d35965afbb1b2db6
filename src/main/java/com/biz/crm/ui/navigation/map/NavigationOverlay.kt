/*
 * Draws one Baidu map marker per NavigationEntity and swaps marker icons as the user taps them.
 * Callers fill list through setData or updateData, and getOverlayOptions then builds a
 * MarkerOptions per entry, storing the entity in the marker's extra bundle under "ENTITY". The
 * overlay registers itself for marker clicks, and onMarkerClick remembers the last tapped marker
 * and entity so the next tap can give that marker back its normal icon. Every icon goes through
 * changeIconView, which gives selected entries the red pin.
 */
package com.biz.crm.ui.navigation.map

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.Polyline
import com.biz.crm.R
import com.biz.crm.entity.NavigationEntity
import com.biz.crm.ui.attendance.map.OverlayManager
import com.zz.framework.core.ext.gone
import org.greenrobot.eventbus.EventBus

/**
 * 导航图层
 */
class NavigationOverlay (baiduMap: BaiduMap, context: Activity, mViewGroup: ViewGroup) : OverlayManager(baiduMap) {

    /**
     * Backing list for the markers; getData returns this same mutable instance, not a copy.
     */
    var list:MutableList<NavigationEntity> = ArrayList<NavigationEntity>()

    var context: Activity = context
    var mViewGroup: ViewGroup = mViewGroup
    var baiduMap: BaiduMap = baiduMap

    private var mCurrentData: NavigationEntity? = null
    /**
     * Marker and entity from the previous tap; both are needed to restore that marker's normal
     * icon on the next tap.
     */
    private var mCurrentMemMarker: Marker? = null

    init {
        this.baiduMap.setOnMarkerClickListener(this)
    }

    override fun onMarkerClick(mMarker: Marker): Boolean {

        // restore the icon of the previously selected marker
        if (mCurrentMemMarker != null && mCurrentData != null) {
            // Clearing selected before changeIconView makes it pick the tag-based colour instead
            // of red.
            mCurrentData?.selected = false

            if (mCurrentMemMarker != null) {
                // BitmapDescriptorFactory.fromView draws the view into a bitmap, so a fresh view
                // is inflated for each icon, with the title hidden so only the pin shows.
                val customView: View? = LayoutInflater.from(context).inflate(R.layout.item_location_icon_layout, mViewGroup, false)
                if (null != customView) {
                    val tv_title = customView.findViewById<TextView>(com.biz.sfa.xpp.R.id.title)
                    tv_title.gone()
                    changeIconView(customView, mCurrentData)
                }
                mCurrentMemMarker?.icon = (BitmapDescriptorFactory.fromView(customView))
            }
        }


        // The tapped entity is found by comparing its latitude and longitude strings with the text
        // of the marker position's doubles, so only identical text matches, e.g. "31.23" matches
        // 31.23 but "31.230" does not; every match is flagged selected and the last one becomes
        // current.
        mCurrentData = null
        for (i in list.indices) {
            val item = list[i]
            if (TextUtils.equals(item.latitude, mMarker.position.latitude.toString()) && TextUtils.equals(item.longitude, mMarker.position?.longitude.toString())) {
                mCurrentData = item
                item.selected = true

            }
        }

        if (mCurrentData != null) {
            val customView: View? = LayoutInflater.from(context).inflate(R.layout.item_location_icon_layout, mViewGroup, false)
            if (null != customView) {
                val tv_title = customView.findViewById<TextView>(com.biz.sfa.xpp.R.id.title)
                tv_title.gone()
                changeIconView(customView, mCurrentData)
            }
            mMarker.icon = (BitmapDescriptorFactory.fromView(customView))
        }

        mCurrentMemMarker = mMarker


        // The entity that getOverlayOptions stored is posted on the default EventBus; returning
        // false leaves the click unconsumed.
        if(null != mMarker.extraInfo && mMarker.extraInfo["ENTITY"] != null) {
            EventBus.getDefault().post(mMarker.extraInfo["ENTITY"] as NavigationEntity)
        }
        return false
    }



    /**
     * Appends to the entries already held rather than replacing them; a null argument clears the
     * list instead.
     */
    fun setData(mData: List<NavigationEntity>?) {
        if (null != mData) {
            list.addAll(mData)
        } else {
            list.clear()
        }
    }

    fun updateData(mData: List<NavigationEntity?>?) {
        list.clear()
        if(mData != null) {
            list.addAll(mData as Collection<NavigationEntity>)
        }
    }

    fun getData(): List<NavigationEntity> {
        return list
    }

    /**
     * Builds one marker per entry in list order, each with its own icon, the entity as a
     * Parcelable under "ENTITY", the entity's latLng as position, zIndex 999 and dragging off.
     */
    override fun getOverlayOptions(): MutableList<OverlayOptions>? {
        val options: MutableList<OverlayOptions> = ArrayList<OverlayOptions>()
        var customView: View?
        val len = list.size
        for (i in 0 until len) {
            val bundle = Bundle()
            bundle.putParcelable("ENTITY", list[i])
            val markerOptions = MarkerOptions()
            customView = LayoutInflater.from(context).inflate(R.layout.item_location_icon_layout, mViewGroup, false)
            if (null != customView) {
                val tv_title = customView.findViewById<TextView>(com.biz.sfa.xpp.R.id.title)
                tv_title.gone()
                changeIconView(customView, list[i])
            }
            options.add(markerOptions
                .icon(BitmapDescriptorFactory.fromView(customView))
                .extraInfo(bundle)
                .position(list[i].latLng)
                .zIndex(999)
                .draggable(false)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .period(300))
        }
        return options
    }


    override fun onPolylineClick(mPolyline: Polyline): Boolean {
        return false
    }


    /**
     * If actTag or feeTag is empty, a non-empty actTag gives orange, else a non-empty feeTag gives
     * blue, else green. With both set, "1"/"1" gives blue, actTag "1" alone orange, feeTag "1"
     * alone blue, "0"/"0" green, and anything else blue_orange, e.g. actTag "2" with feeTag "0". A
     * selected entity always ends up red.
     */
    private fun changeIconView(view: View, navigationEntity: NavigationEntity?) {
        val icon = view.findViewById<ImageView>(R.id.icon)
        if (TextUtils.isEmpty(navigationEntity?.actTag) || TextUtils.isEmpty(navigationEntity?.feeTag)) {
            if (!TextUtils.isEmpty(navigationEntity?.actTag)) {
                icon.setImageResource(R.mipmap.ic_place_orange)
            } else if (!TextUtils.isEmpty(navigationEntity?.feeTag)) {
                icon.setImageResource(R.mipmap.ic_place_blue)
            } else {
                icon.setImageResource(R.drawable.ic_place_green_24dp)
            }
        } else {
            if (TextUtils.equals(navigationEntity?.actTag, "1") && TextUtils.equals(navigationEntity?.feeTag, "1")) {
                icon.setImageResource(R.mipmap.ic_place_blue)
            } else if (TextUtils.equals(navigationEntity?.actTag, "1")) {
                icon.setImageResource(R.mipmap.ic_place_orange)
            }else if (TextUtils.equals(navigationEntity?.feeTag, "1")) {
                icon.setImageResource(R.mipmap.ic_place_blue)
            }else if (TextUtils.equals(navigationEntity?.actTag, "0") && TextUtils.equals(navigationEntity?.feeTag, "0")){
                icon.setImageResource(R.drawable.ic_place_green_24dp)
            }
            else {
                icon.setImageResource(R.mipmap.ic_place_blue_orange)
            }
        }

        if(null != navigationEntity && navigationEntity.selected) {
            icon.setImageResource(R.drawable.ic_place_red_24dp)
        }
    }



}
