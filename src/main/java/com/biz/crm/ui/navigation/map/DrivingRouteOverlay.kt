/*
 * Draws a planned driving route on a Baidu map: one polyline through the way points of every step
 * of the route line, and a red pin on the destination terminal. setData gives the route and
 * setEndData the terminal; addToMap and zoomToSpan come from OverlayManager. A null map draws
 * nothing.
 */
package com.biz.crm.ui.navigation.map

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.search.route.DrivingRouteLine
import com.biz.crm.R
import com.biz.crm.entity.NavigationEntity
import com.biz.crm.ui.attendance.map.OverlayManager

class DrivingRouteOverlay(baiduMap: BaiduMap?) : OverlayManager(baiduMap) {

    private var routeLine: DrivingRouteLine? = null
    private var endData: NavigationEntity? = null

    fun setData(routeLine: DrivingRouteLine?) {
        this.routeLine = routeLine
    }

    fun setEndData(endData: NavigationEntity?) {
        this.endData = endData
    }

    override fun getOverlayOptions(): MutableList<OverlayOptions>? {
        val options: MutableList<OverlayOptions> = ArrayList()
        val points = routeLine?.allStep?.flatMap { it.wayPoints ?: emptyList() } ?: emptyList()
        // A line needs at least two points.
        if (points.size >= 2) {
            options.add(PolylineOptions().points(points))
        }
        endData?.latLng?.let {
            options.add(MarkerOptions()
                .position(it)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_red_24dp)))
        }
        return options
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }

    override fun onPolylineClick(polyline: Polyline): Boolean {
        return false
    }
}
