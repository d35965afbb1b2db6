/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), a small stand-in written from the app's calls.
 * Describes a Marker. Anchor, z-index, scale, dragging, frame period and animation only affect
 * drawing, which the stand-in does not do, so they are accepted and not kept.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    public enum MarkerAnimateType { none, grow }

    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions scaleX(float scaleX) {
        return this;
    }

    public MarkerOptions scaleY(float scaleY) {
        return this;
    }

    public MarkerOptions period(int period) {
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType type) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        Marker marker = new Marker();
        marker.position = position;
        marker.icon = icon;
        marker.extraInfo = extraInfo;
        return marker;
    }
}
