/*
 * Turns a list of nearby locations into Baidu map markers and moves the map view and the
 * device-location dot. setList replaces the data, and getOverlayOptions builds one marker per
 * entry when the overlay manager asks for it. Every marker is drawn from a single inflated icon
 * view, which is restyled per entry and turned into a bitmap.
 */
package com.biz.crm.ui.attendance;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.biz.crm.R;
import com.biz.crm.ui.attendance.map.NearbyLocationInfo;
import com.biz.crm.ui.attendance.map.OverlayManager;
import com.biz.crm.viewholder.LocationIconViewHolder;
import com.biz.util.Lists;

import java.util.ArrayList;
import java.util.List;

public class NearbyOverlay extends OverlayManager {

    /**
     * One holder is reused for every marker; its view is only a template that is snapshotted,
     * never added to the map.
     */
    private LocationIconViewHolder mIconViewHolder;
    private BaiduMap mBaiduMap;
    private List<NearbyLocationInfo> list;

    public NearbyOverlay(Context context, MapView mapView) {
        super(mapView.getMap());
        mBaiduMap = mapView.getMap();
        this.list = Lists.newArrayList();
        View view = View.inflate(context, R.layout.item_location_icon_layout, null);
        mIconViewHolder = new LocationIconViewHolder(view);
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {

        if (null == list) {
            return null;
        }

        final List<OverlayOptions> options = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final NearbyLocationInfo info = list.get(i);
            mIconViewHolder.title.setText(info.getTitle());
            if (info.isComplete()) {
                mIconViewHolder.icon.setImageResource(R.drawable.ic_place_blue_24dp);
            } else {
                mIconViewHolder.icon.setImageResource(R.drawable.ic_place_red_24dp);
            }
            final Bundle bundle = new Bundle();
            // "index" stores the entry's position in list, so a marker can be mapped back to its
            // NearbyLocationInfo.
            bundle.putInt("index", i);
            // zIndex grows with position, so later entries draw on top: entry 0 gets 999, entry 3
            // gets 1002.
            options.add(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(mIconViewHolder.itemView)).extraInfo(bundle)
                    .zIndex(i + 999)
                    .position(new LatLng(info.getLatLng().latitude, info.getLatLng().longitude)));
        }
        return options;
    }

    public List<NearbyLocationInfo> getList() {
        return list;
    }

    /**
     * Entries from horn come first, followed by those from one. With 2 horn entries and 1 one
     * entry, the one entry gets index 2. Only the data changes here; markers follow when
     * getOverlayOptions is next called.
     */
    public void setList(List<NearbyLocationInfo> horn,List<NearbyLocationInfo> one) {
        final List<NearbyLocationInfo> list = this.list;
        if (null != list) {
            list.clear();
            if (null != horn) {
                list.addAll(horn);
            }
            if (null != one) {
                list.addAll(one);
            }
        }
    }

    public void moveToCenter(LatLng latLng) {
        // The current zoom is reused, so only the center moves.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, mBaiduMap.getMapStatus().zoom);
        mBaiduMap.animateMapStatus(update);
    }

    /**
     * Also turns on the my-location layer, so the dot appears on the first call.
     */
    public void setLocation(BDLocation location) {
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locationData = new MyLocationData.Builder().accuracy(location.getRadius())
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(locationData);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {

        return false;
    }
}
