/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), a small stand-in written from the app's calls.
 * A change to the map camera: a new zoom and/or centre, or a box the view must fit.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final Float zoom;
    private final LatLng target;
    private final LatLngBounds bounds;

    MapStatusUpdate(Float zoom, LatLng target, LatLngBounds bounds) {
        this.zoom = zoom;
        this.target = target;
        this.bounds = bounds;
    }

    /** The status after this update on a map view of the given size in pixels. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        if (bounds == null) {
            float z = zoom != null ? zoom : current.zoom;
            return new MapStatus(clamp(z), target != null ? target : current.target);
        }
        // Web Mercator fit: at zoom z the world is 256 * 2^z pixels wide.
        float z = current.zoom;
        double lonSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double ySpan = mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude);
        double span = Math.max(lonSpan * 256 / Math.max(width, 1), ySpan * 256 / Math.max(height, 1));
        if (width > 0 && height > 0 && span > 0) {
            z = (float) (Math.log(1 / span) / Math.log(2));
        }
        return new MapStatus(clamp(z), bounds.getCenter());
    }

    private static double mercator(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2)) / (2 * Math.PI);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
