/*
 * One nearby place shown as a marker by NearbyOverlay: its title, its position, and whether it is
 * complete, which picks the marker colour.
 */
package com.biz.crm.ui.attendance.map;

import com.baidu.mapapi.model.LatLng;

public class NearbyLocationInfo {
    private final String title;
    private final LatLng latLng;
    private final boolean complete;

    public NearbyLocationInfo(String title, LatLng latLng, boolean complete) {
        this.title = title;
        this.latLng = latLng;
        this.complete = complete;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public boolean isComplete() {
        return complete;
    }
}
