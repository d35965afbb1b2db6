/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), a small stand-in written from the app's calls.
 * Describes an overlay; BaiduMap.addOverlay turns it into one.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
