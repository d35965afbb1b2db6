/*
 * Plain location holder with coordinates as doubles, region ids as longs, and address and region
 * names as strings.
 */
package com.biz.http;

/**
 * 位置信息
 *
 */
public class LocationInfo {
    public double lat;
    public double lon;
    public long cityId;
    public String address;
    public String cityName;
    public String areaName;
    public String townName;
    public long provinceId;
    public String provinceName;
}
