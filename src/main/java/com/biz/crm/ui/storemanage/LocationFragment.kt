/*
 * Shows a full-width map inside a scrolling page. While a finger is on the map, the surrounding
 * NestedScrollView is kept from intercepting the gesture.
 */
package com.biz.crm.ui.storemanage

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.view.MotionEvent
import android.view.View

import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.viewholder.MapViewHolder

class LocationFragment : BaseConfigFragment<LocationViewModel>() {
    var mapViewHolder: MapViewHolder? = null
    var scrollView: NestedScrollView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(LocationViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("位置信息")
        setToolbarRightText("刷新定位")
        // If the layout has no view with this id, scrollView stays null and the touch handler
        // below does nothing.
        scrollView = findViewById(R.id.scrollView) as NestedScrollView?

        val mapViewHolder = MapViewHolder.createMatchView(requireActivity(), mLinearLayout)
                .also { this.mapViewHolder = it}
        mapViewHolder.mapView.map.apply {
            // let the map take touch gestures away from the surrounding scroll view
            setOnMapTouchListener {
                // Every action except ACTION_UP, a null event included, blocks interception so
                // that drags pan the map. Lifting the finger gives scrolling back to the page.
                if (it?.action != MotionEvent.ACTION_UP) {
                    scrollView?.requestDisallowInterceptTouchEvent(true)
                }else{
                    scrollView?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }

    }

}
