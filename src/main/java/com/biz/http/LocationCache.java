/*
 * Keeps the device's current location and the signed-in user's credentials in memory for the app.
 * Location data lives in one LocationInfo that getLocationInfo creates on first use, so every
 * location getter and setter works on the same object and never sees null. Authorization, username
 * and user info are strings that each setter also writes to SPUtils storage, and each getter reads
 * back from storage when its in-memory value is empty. Callers share one instance through
 * getInstance, whose constructor loads the stored authorization.
 */
package com.biz.http;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.biz.util.MathUtil;
import com.blankj.utilcode.util.SPUtils;

public class LocationCache {
    public final static String NAME_AUTHORIZATION = "BIZ_LOGIN_AUTHORIZATION";
    private static volatile LocationCache locationCache;

    public final static String NAME_USERNAME = "BIZ_USERNAME";
    public final static String NAME_USER_INFO = "BIZ_NAME_USER_INFO";

    private LocationInfo locationInfo;
    private String authorization = "";
    private String username = "";
    private String userInfo = "";

    String tempCityName;
    String tempProvinceName;

    /**
     * A fix counts as present when either coordinate differs from zero, so a location still at (0,
     * 0) reads as "not located".
     */
    public boolean isLocation() {
        if (locationInfo == null) return false;
        return !MathUtil.compareEquals(locationInfo.lat, 0) ||
                !MathUtil.compareEquals(locationInfo.lon, 0);
    }

    public boolean isExistsCity() {
        if (locationInfo == null) return false;
        return locationInfo.cityId > 0;
    }

    /**
     * Changes only the city fields, so isExistsCity can be true while isLocation stays false.
     */
    public void setCityId(long cityId,String cityName) {
        getLocationInfo().cityId = cityId;
        getLocationInfo().cityName = cityName;
    }


    /**
     * A fix is ignored when both coordinates are zero or the address is empty, which leaves the
     * previous location in place; cityId is never changed here.
     */
    public void setLocation(double lat, double lon, String address, String provinceName, String cityName, String areaName, String townName) {
        if ((MathUtil.compareEquals(lat, 0) && MathUtil.compareEquals(lon, 0)) || TextUtils.isEmpty(address))
            return;

        getLocationInfo().lat = lat;
        getLocationInfo().lon = lon;
        getLocationInfo().address = address;

        getLocationInfo().cityName = cityName;
        getLocationInfo().areaName = areaName;
        getLocationInfo().townName = townName;
        getLocationInfo().provinceName = provinceName;
    }

    public LocationInfo getLocationInfo() {
        if (locationInfo == null)
            locationInfo = new LocationInfo();
        return locationInfo;
    }

    public static LocationCache getInstance() {
        if (locationCache == null) {
            synchronized (LocationCache.class) {
                if (locationCache == null)
                    locationCache = new LocationCache();
            }
        }
        return locationCache;
    }

    public LocationCache() {
        init();
    }

    private void saveAuthorization() {
        SPUtils.getInstance().put(NAME_AUTHORIZATION, authorization);
    }

    private void saveUsername() {
        SPUtils.getInstance().put(NAME_USERNAME, username);
    }

    private void saveUserInfo() {
        SPUtils.getInstance().put(NAME_USER_INFO, userInfo);
    }

    /**
     * Only authorization is loaded up front; username and user info are read from storage on first
     * use by their getters.
     */
    private void init() {
        authorization = SPUtils.getInstance().getString(NAME_AUTHORIZATION, authorization);
    }

    public double lat() {
        return getLocationInfo().lat;
    }

    public double lon() {
        return getLocationInfo().lon;
    }

    /**
     * Built fresh from the current coordinates on each call, giving (0, 0) before any fix.
     */
    public LatLng getLatLng() {
        return new LatLng(getLocationInfo().lat, getLocationInfo().lon);
    }

    public long cityId() {
        return getLocationInfo().cityId;
    }

    public String cityName() {
        return getLocationInfo().cityName;
    }   public String areaName() {
        return getLocationInfo().areaName;
    } public String townName() {
        return getLocationInfo().townName;
    }  public String provinceName() {
        return getLocationInfo().provinceName;
    }

    public String address() {
        return getLocationInfo().address;
    }

    public void setTempCityName(String tempCityName) {
        this.tempCityName = tempCityName;
    }

    public void setTempProvinceName(String tempProvinceName) {
        this.tempProvinceName = tempProvinceName;
    }

    /**
     * An empty temporary province falls back to the located province and keeps that value
     * afterwards. For example, an unset name with located province "A" returns "A" from then on,
     * even if the location later changes.
     */
    public String getTempProvinceName() {
        if (TextUtils.isEmpty(tempProvinceName))
            tempProvinceName =  getLocationInfo().provinceName;
        if (TextUtils.isEmpty(tempProvinceName))
            tempProvinceName = "";

        return tempProvinceName;
    }

    /**
     * Falls back only when the name is null, so an explicit setTempCityName("") is not replaced by
     * the located city and stays "".
     */
    public String getTempCityName() {
        if (tempCityName==null)
            tempCityName =  getLocationInfo().cityName;
        if (TextUtils.isEmpty(tempCityName))
            tempCityName = "";

        return tempCityName;
    }

    /**
     * Writes to storage straight away, so the token survives a restart and is picked up by init.
     */
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
        saveAuthorization();
    }

    public void setUsername(String username) {
        this.username = username;
        saveUsername();
    }

    public void seteUserInfo(String userInfo) {
        this.userInfo = userInfo;
        saveUserInfo();
    }

    /**
     * An empty value triggers a re-read from storage, and a missing stored value is turned into ""
     * so callers never get null.
     */
    public String getAuthorization() {
        if (TextUtils.isEmpty(authorization)) {
            authorization = SPUtils.getInstance().getString(NAME_AUTHORIZATION, "");
            authorization = TextUtils.isEmpty(authorization) ? "" : authorization;
        }
        return authorization;
    }

    public String getUsername() {
        if (TextUtils.isEmpty(username)) {
            username = SPUtils.getInstance().getString(NAME_USERNAME, username);
        }
        return username;
    }

    public String getUserInfo() {
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = SPUtils.getInstance().getString(NAME_USER_INFO, userInfo);
        }
        return userInfo;
    }

    /**
     * Authorization and user info are written back as empty strings, so the cleared state is also
     * what storage holds.
     */
    public void clearCache() {
        setAuthorization("");
        seteUserInfo("");
        username = "";
    }
}
