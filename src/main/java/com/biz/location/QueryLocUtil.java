/*
 * Gets the device location from the Baidu location client for any screen. One shared instance owns
 * the client; queryLoc queues a one-shot callback and asks for a fix, and every queued callback gets
 * the next fix, or null when locating failed. A good fix is also written to LocationCache, so
 * queryLoc() without a callback just refreshes the cache. stop ends locating until the next query;
 * onDestroyView also drops callbacks still waiting, so a closed screen is not called back.
 */
package com.biz.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.biz.http.LocationCache;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class QueryLocUtil {

    private static QueryLocUtil INSTANCE;

    private final LocationClient mLocationClient;
    private final List<Action1<BDLocation>> mActions = new ArrayList<>();

    /**
     * The client runs on the Application from XApp when it is set, otherwise on the given
     * context's application.
     */
    public static QueryLocUtil getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (QueryLocUtil.class) {
                if (INSTANCE == null) {
                    XApp xApp = XApp.getInstance();
                    INSTANCE = new QueryLocUtil(xApp != null ? xApp.app : context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    private QueryLocUtil(Context context) {
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
            }
        });
    }

    public void queryLoc() {
        queryLoc(null);
    }

    public void queryLoc(Action1<BDLocation> action) {
        if (action != null) {
            mActions.add(action);
        }
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    public void stop() {
        mLocationClient.stop();
    }

    public void onDestroyView() {
        mLocationClient.stop();
        mActions.clear();
    }

    /**
     * Callbacks are taken off the queue before they run, so one that queries again waits for the
     * following fix.
     */
    private void onLocation(BDLocation location) {
        boolean located = location != null
                && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation);
        if (located) {
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(),
                    location.getAddrStr(), location.getProvince(), location.getCity(),
                    location.getDistrict(), location.getTown());
        }
        List<Action1<BDLocation>> actions = new ArrayList<>(mActions);
        mActions.clear();
        for (Action1<BDLocation> action : actions) {
            action.call(located ? location : null);
        }
    }
}
