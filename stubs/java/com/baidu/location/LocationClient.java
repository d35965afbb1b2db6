/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), a small stand-in written from the
 * app's calls.
 * The device's locating service. The stand-in takes its position from Java system properties:
 * crm.location.lat and crm.location.lon (degrees), crm.location.address and optionally
 * crm.location.province, crm.location.city, crm.location.district and crm.location.town. start() and each
 * requestLocation() while started deliver one fix to the registered listeners on the main thread;
 * without lat/lon the fix fails with TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            deliverFix();
        }
    }

    /** 0 when a fix was requested, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliverFix();
        return 0;
    }

    /** Fixes not yet delivered are dropped. */
    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void deliverFix() {
        handler.post(() -> {
            BDLocation location = readFix();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    private BDLocation readFix() {
        BDLocation location = new BDLocation();
        String lat = System.getProperty("crm.location.lat");
        String lon = System.getProperty("crm.location.lon");
        if (lat == null || lon == null) {
            location.locType = BDLocation.TypeCriteriaException;
            return location;
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        location.latitude = Double.parseDouble(lat.trim());
        location.longitude = Double.parseDouble(lon.trim());
        if (option.isNeedAddress) {
            location.addrStr = System.getProperty("crm.location.address");
            location.province = System.getProperty("crm.location.province", "");
            location.city = System.getProperty("crm.location.city", "");
            location.district = System.getProperty("crm.location.district", "");
            location.town = System.getProperty("crm.location.town", "");
            // The part of the address after the province, city and district names.
            String rest = location.addrStr == null ? "" : location.addrStr;
            for (String part : new String[]{location.province, location.city, location.district}) {
                if (!part.isEmpty() && rest.startsWith(part)) {
                    rest = rest.substring(part.length());
                }
            }
            location.locationDescribe = rest;
        }
        return location;
    }
}
