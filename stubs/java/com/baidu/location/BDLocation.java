/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), a small stand-in written from the
 * app's calls.
 * One location fix. Coordinates stay at Double.MIN_VALUE, as in the SDK, until a fix sets them.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    int locType;
    float radius;
    float direction;
    String addrStr;
    String province;
    String city;
    String district;
    String town;
    String locationDescribe;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** TypeGpsLocation or TypeNetWorkLocation for a fix, TypeCriteriaException when none. */
    public int getLocType() {
        return locType;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees; 0 when the fix has none. */
    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
